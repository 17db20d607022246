/*
 * Static helpers for external cache paths, URL and phone-number strings, thousands grouping, date
 * and countdown text, device identifiers, bitmap shaping and a multipart file upload. Location,
 * reverse geocoding and upload all report back asynchronously through the caller's Handler, either
 * by a listener wrapping it or by a what code. getLocation starts a Baidu client asking for gcj02
 * fixes, and getAddressByLatLon sends a point to the AMap geocoder. getVersionName and getIMEI
 * read AppEngine.sMainContext, so it must be set before they run.
 */
package com.jalvetec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalvetec.util.amap.AddressSearchListener;
import com.jalvetec.util.amap.LocationListenner;
import com.jalvetec.util.sys.AppEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {
	public static final String DAY_NIGHT_MODE = "daynightmode";  //昼夜模式
	public static final String SCREEN = "screenon";  //屏幕常亮
	public static final String ISEMULATOR = "isemulator";  // 是否模拟导航
	public static final String DEVIATION = "deviationrecalculation";  //偏离重新计算
	public static final String JAM = "jamrecalculation";  // 拥堵重新计算
	public static final String THEME = "theme";  // 主题
	public static final String CAMERA = "camerabroadcast";  // 电子眼
	public static final String TRAFFIC = "trafficbroadcast";  // 交通拥堵播报
	public static final String ACTIVITYINDEX = "activityindex";  // 首页默认显示值
	
	/**
	 * DAY_MODE equals CLOSE_MODE and NO_MODE (false), and NIGHT_MODE equals OPEN_MODE and YES_MODE
	 * (true), so a stored boolean alone cannot tell which pair it came from.
	 */
	public static final boolean DAY_MODE = false;  // 昼模式
	public static final boolean NIGHT_MODE = true;  // 夜模式
	public static final boolean OPEN_MODE = true;  // 开
	public static final boolean CLOSE_MODE = false;  // 关
	
	public static final boolean YES_MODE = true;
	public static final boolean NO_MODE = false;
	
	public static final int SIMPLEHUDNAVIE = 0;   // HUD导航
	public static final int EMULATORNAVI = 1;  // 模拟导航
	public static final int SIMPLEGPSNAVI = 2;  // GPS导航
	public static final int SIMPLEROUTENAVI = 3;   // 路线导航
	
	/** 时间常量 **/
	public static long second = 1000;
	/**
	 * Millisecond units built once at class load: minute is 60,000, hour 3,600,000, day
	 * 86,400,000; reassigning second later does not update the others.
	 */
	public static long minute = second * 60;
	public static long hour = minute * 60;
	public static long day = hour * 24;
	
	// 默认屏幕宽度
	public static int mScreenWidth = 0;
	public static int mScreenHeight = 0;
	
	static double latitude;
	static double longitude;
	
	/**
	 * 设置屏幕宽高
	 */
	public static void setScreenSize(int width, int height) {
		Utils.mScreenWidth = width;
		Utils.mScreenHeight = height;
	}
	
	public static String getCacheDir(String dir) {
		String cacheDir = null;
		if (isSDCardEnable()) {
			// With dir "img" this gives the external storage root plus
			// "/Android/data/com.jalvetec/img/". When storage is not mounted the method returns
			// null, and callers must handle that.
			cacheDir = new StringBuilder(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append("/Android/data/").append("com.jalvetec")
					.append("/").append(dir).append(File.separator).toString();
			File file = new File(cacheDir);
			// mkdirs creates every missing parent, so later calls find the directory already
			// present.
			if (!file.exists()) 
				file.mkdirs();
		} 
		return cacheDir;
	}
	
	/***
	 * 检测sd卡是否可以用
	 * @return
	 */
	public static boolean isSDCardEnable() {
		// Calling equals on the constant means a null storage state gives false instead of
		// throwing.
		return (Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState());
	}
	
	public static boolean checkUrl(String url) {
        String regex = "^[a-zA-z]+://[^\\s]*$";
        return url.matches(regex);
	}
	
	public  final static String encodeBase64(String str) {
		try {
			str = Base64.encode(str);
		} catch (Exception e) {
			// On any failure the input comes back unencoded, with null turned into an empty
			// string.
			if (str == null)
				str = "";
		}
		return str;
	}
	
	public final static String getVersionName() {
		String versionName = "";
		// Returns an empty string if the package lookup fails.
		PackageManager pm = AppEngine.sMainContext.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(AppEngine.sMainContext.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 取唯一标示IMEI
	 * @return
	 */
	public final static String getIMEI(){
		String imei = "";
		try {
			TelephonyManager telManager = (TelephonyManager) AppEngine.sMainContext
				.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can give null, in which case the ANDROID_ID setting is read instead; any
			// exception, such as a missing phone-state permission, leaves the result as an empty
			// string.
			imei = telManager.getDeviceId();
			if(imei==null){
				imei = Settings.System.getString(AppEngine.sMainContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
		}
		return imei;
	}
	
	/**
	* 截取URL字符串中的参数
	*
	* @param param
	* 字符串
	* @param name
	* 参数名
	* @return 获取的参数值
	*/
	public static String getParameter(String param, String name) {
		if (param == null || name == null)
			return null;
		int start = param.indexOf(new StringBuilder(name).append("=").toString());
		if (start == -1)
			return null;
		// Skip past the name and '=': for param "a=1&b=22" and name "b", "b=" is found at 4, start
		// becomes 6, no '&' follows, so the value is "22".
		start += name.length() + 1;
		int end = param.indexOf("&", start);
		if (end == -1)
			end = param.length();
		return param.substring(start, end);
	}
	
	/***
	 * 千位符隔开
	 */
	public static String formatPoint(String coin) {
		try {    
			// Existing commas are stripped first so already grouped input can be reparsed;
			// "1234567.8" becomes "1,234,568" because the pattern has no fraction digits.
			// Non-numeric input is returned unchanged.
			String newCoin = coin.replaceAll(",", "");    
			DecimalFormat df = new DecimalFormat("##,###,###");// 千位分组    
			coin =  df.format(Double.parseDouble(newCoin));    
		} catch (Exception nfe) {    
		}   
		return coin;
	}
	
	/**
	 * bitmap转为PNG字节数组
	 * @param bm
	 * @return
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	    return baos.toByteArray();  
	}
	
	/**
	 * 手机号中间四位隐藏
	 * @param str
	 */
	public static String getFormatPhone(String str) {
		// Keeps the first three and last four characters: "12345678901" gives "123****8901". Input
		// shorter than four characters throws.
		return new StringBuilder(str.substring(0, 3)).append("****")
			.append(str.substring(str.length() - 4)).toString();
	}
	
	/**
	 * 毫秒转换为Calendar
	 * @param m
	 * @return
	 */
	public static Calendar msToDate(long m) {
		Calendar dc = Calendar.getInstance();
		dc.setTimeInMillis(m);
		return dc;
	}
	
	/**
	 * 设置日期格式
	 * @param dc
	 * @return
	 */
	public static String DateFormat(Calendar dc, String dateFormat) {
		// Formats with the device's default locale and time zone.
		DateFormat formatter = new SimpleDateFormat(dateFormat);
		String df = formatter.format(dc.getTime());
		return df;
	}
	
	public static long dataForLong(String data) {
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		// -1000 is returned when the text does not match yyyy-MM-dd; otherwise the result is local
		// midnight of that day in milliseconds.
		long m = -1000;
		
		try {
			m = sdf.parse(data).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return m;
	}
	
	public static String msFormat(Long m) {
		return DateFormat(msToDate(m), "yyyy.MM.dd HH:mm:ss");
	}
	
	public static String msFormat(Long m, String s) {
		return DateFormat(msToDate(m), s);
	}
	
	/***
	 * 判断当前时间离到期间有多少天，几小时，几分钟，几秒钟..
	 * @param nowTime
	 * @param endTime
	 * @return
	 */
	public static String commentHowTimeBefore(Long nowTime, Long endTime) {
		/** 到期时间 - 当前时间 ***/
		String rltStr = "";
		
		//到期时间在当前时间之前
		if (endTime < nowTime) {
			rltStr = "已经过期"; 
		} else if (endTime - nowTime > day * 2) {
			//相差超过2天，返回格式化的日期
			rltStr = msFormat(endTime);
		} else {
			// Only one unit is ever shown, since every branch zeroes diff and the loop runs at
			// most once; comparisons are strict, so exactly 86,400,000 ms falls to the hour branch
			// as "24小时", and 90 minutes gives "1小时". A zero difference skips the loop and returns
			// only "剩余".
			Long diff = endTime - nowTime;
			while (diff != 0) {
				if (diff > day) {
					//大于1天
					long days = diff / day;
					rltStr += days + "天";
					diff = 0l;
				} else if (diff > hour) {
					//大于1小时
					long hours = diff / hour;
					rltStr += hours + "小时";
					diff = 0l;
				} else if (diff > minute) {
					//大于1分钟
					long minutes = diff / minute;
					diff = diff - minutes * minute;
					rltStr += minutes + "分钟";
					diff = 0l;
				} else {
					long seconds = diff / second;
					rltStr += seconds + "秒";
					diff = 0l;
				}
			}
			return "剩余" + rltStr;
		}
		return rltStr;
	}
	
	/***
	 * 根据int值返回月份英文表示方法
	 * @param mouth
	 * @return
	 */
	public static String mouthToEngList(int mouth) {
		String mouthString = null;
		// month is zero-based, as Calendar.MONTH is; any value outside 0-11 returns null.
		switch(mouth) {
			case 0: mouthString = "Jan"; break;// 1月
			case 1: mouthString = "Feb";break;//2月
			case 2: mouthString = "Mar";break;//3月
			case 3: mouthString = "Apr";break;//4月
			case 4: mouthString = "May";break;//5月
			case 5: mouthString = "June";break;//6月
			case 6: mouthString = "July";break;//7月
			case 7: mouthString = "Aug";break;//8月
			case 8: mouthString = "Sept";break;//9月
			case 9: mouthString = "Oct";break;//10月
			case 10: mouthString = "Nov";break;//11月
			case 11: mouthString = "Dec";break;//12月
			default :;break;
		}
		return mouthString;
		
	}
	
	/**
	 * 开启定位，结果通过handler返回
	 * 
	 * @param context
	 * @param handler
	 */
	public static void getLocation(final Context context, Handler handler) {
		// A new client is made on every call and Utils keeps no reference to it; only the listener
		// is handed mLocClient, so stopping the updates depends on that listener.
		LocationClient mLocClient = new LocationClient(context); // 声明LocationClient类
		LocationListenner myListener = new LocationListenner(handler, mLocClient);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// gcj02 is the coordinate system AMap's "autonavi" type uses, so fixes from this client
		// fit getAddressByLatLon directly.
		option.setCoorType("gcj02"); // 设置坐标类型
		// A 1000 ms scan span requests a new fix every second instead of a single one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start(); // 开启定位
	}
	
	public static void getAddressByLatLon(Context mContext, BDLocation location, Handler handler) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		AddressSearchListener listener = new AddressSearchListener(handler);
		geocoderSearch.setOnGeocodeSearchListener(listener);
		
		LatLonPoint latLng = new LatLonPoint(location.getLatitude(), location.getLongitude());
		// Search radius of 1 metre around the point in AMap coordinates; the result arrives later
		// through the listener, not as a return value.
		RegeocodeQuery query = new RegeocodeQuery(latLng, 1, "autonavi");
	    geocoderSearch.getFromLocationAsyn(query);
	}
	
	public static void getAddressByLatLon(Context mContext, LatLng ll, Handler handler) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		AddressSearchListener listener = new AddressSearchListener(handler);
		geocoderSearch.setOnGeocodeSearchListener(listener);
		
		LatLonPoint latLng = new LatLonPoint(ll.latitude, ll.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLng, 1, "autonavi");
	    
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	public static Bitmap getRoundCornerBitmap1(Bitmap bm, float roundPx) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Only the alpha of this colour matters: the rounded rectangle acts as a mask for the
		// SRC_IN draw below.
		final int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);

		paint.setColor(color);
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so the corners outside the mask stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);//画圆角矩形
				
		// SRC_IN keeps image pixels only where the mask is already drawn, cutting the corners to a
		// roundPx radius.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置两张图片相交时的模式
		canvas.drawBitmap(bm, rect, rect, paint);//画图片
		return output;
	}
	
	/***
	 * 图片缩放到指定宽高
	 */
	public static Bitmap getFlexBitmap(Bitmap bitmap, int flexWidth, int flexHeight) {
		// Width and height scale independently, so aspect ratio is not kept: a 200x100 bitmap to
		// 100x100 uses 0.5 and 1.0.
		float scaleWidth = flexWidth / (float)bitmap.getWidth();
		float scaleHeight = flexHeight / (float)bitmap.getHeight();
		
		//缩放
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bm;
	}
	
	/***
	 * 按图片比例中间裁取
	 */
	public static Bitmap getTailorBitmap(Bitmap bitmap, int flexWidth, int flexHeight) {
		double scaleWidth = Double.parseDouble(new StringBuilder().append(flexWidth).toString());
		double scaleHeight = Double.parseDouble(new StringBuilder().append(flexHeight).toString());

		double nwidh = bitmap.getWidth();
		double nhei = bitmap.getHeight();

		double nr = 0, nl = 0;
		double rwidh = nwidh, rhei = nhei;
		// Crops the centre to the target aspect ratio without scaling. Source 400x300 to 100x100:
		// 1.0 is not above 1.33, so the width becomes 300*100/100 = 300 and nl = (400-300)/2 = 50,
		// giving a 300x300 crop at x 50; a 300x400 source takes this first branch, crop height 300
		// at y 50.
		if ((scaleWidth / scaleHeight) > (nwidh / nhei)) {// 按原图的宽裁减
			rhei = (nwidh * scaleHeight) / scaleWidth;
			nr = (nhei - rhei) / 2;
			if (nr < 0)
				nr = 0 - nr;
		} else {// 按原图的高裁减
			rwidh = (nhei * scaleWidth) / scaleHeight;
			nl = (nwidh - rwidh) / 2;
			if (nl < 0)
				nl = 0 - nl;

		}

		Bitmap bm = Bitmap.createBitmap(bitmap, (int) nl, (int) nr, (int) rwidh, (int) rhei);
		
		return bm;
	}
	
	public static void uploadFile(Handler handler, String fileName, String netUrl,
			String saveUrl, String fileKey) {
		// Multipart framing: each part opens with "--" plus the boundary, and the body ends with
		// the boundary followed by "--".
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		HttpURLConnection con;
		Message msg  = new Message();
		try {
			URL url = new URL(netUrl);
			// All network I/O here blocks the calling thread, so on Android this must run off the
			// main thread.
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
			
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(new StringBuilder(twoHyphens).append(boundary).append(end).toString());
			// The part header names the form field fileKey and the filename fileName; the bytes
			// come from the local path saveUrl, not fileName.
			ds.writeBytes(new StringBuilder("Content-Disposition: form-data; ").append("name=\"")
					.append(fileKey).append("\";").append("filename=\"").append(fileName).append("\"")
					.append(end).toString());
			ds.writeBytes(end);
			FileInputStream fStream = new FileInputStream(saveUrl); 
			int bufferSize = 1024;
			int length = -1;
			byte[] buffer = new byte[bufferSize];
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(new StringBuilder(twoHyphens).append(boundary).append(twoHyphens).append(end).toString());

			fStream.close();
			ds.flush();
			
			// Reading the response is what completes the request; the server reply is collected
			// one char at a time.
			InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");   //获取返回的字符串 
			int ch;
			StringBuffer response = new StringBuffer();
			while( (ch = is.read()) != -1 ) {
			     response.append( (char)ch );
			}
			ds.close();
			// what 1 carries the response StringBuffer in obj; any exception yields what 2 with
			// obj left null.
			msg.what = 1;
			msg.obj = response;
		} catch (Exception e) {
			msg.what = 2;
		}
		handler.sendMessage(msg);
	}
	
	/***
	 * 根据TelephonyManager.getDeviceId()获取设备号
	 * @return
	 */
	public static String getDeviceUUID(Context context){
        // Unlike getIMEI there is no fallback: the result can be null, and a missing phone-state
        // permission throws.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);    
        String id = tm.getDeviceId();
        return id;
	}
	
}
