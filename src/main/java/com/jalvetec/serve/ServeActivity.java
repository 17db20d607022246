/*
 * Shows one service of a store and lets the user favourite or unfavourite it, share the app, call
 * the store or go on to buy. On create it shows a loading dialog and requests the service detail
 * using the storeId and serveId extras. Every reply arrives in handleCallback, which removes the
 * dialog and routes by request URL to the detail, favourite or unfavourite handler. The detail
 * handler stores the parsed Serve and only then enables the share and favourite buttons that read
 * it. Favourite state lives in the static CollectServe.isCollect.
 */
package com.jalvetec.serve;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.store.Store;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.share.ShareMain;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.spinner.SpinnerStoreWiget;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 服务详情
 */
public class ServeActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback{
	
	private ImageView returnImg,shareImg,contentImg,menuImg;
	private TextView titleTv,storeNameTv,distanceTv,serviceNameTv,buyTv,priceTv,contentTv;
	private LinearLayout phoneLl;
	/**
	 * Null until a detail reply with retcode "00" is parsed; the buy button reads it without
	 * waiting for that reply.
	 */
	private Serve serve;
	private SpinnerStoreWiget storeSp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_serve_activity);
		initView();
		initData();
	}
	
	private void initView(){
		returnImg = (ImageView)findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		titleTv = (TextView)findViewById(R.id.titleTv);
		titleTv.setText("服务详情");
		shareImg = (ImageView)findViewById(R.id.shareImg);
		shareImg.setImageResource(R.drawable.store_details_share_press);
		shareImg.setVisibility(View.VISIBLE);
		
		menuImg = (ImageView)findViewById(R.id.menuImg);
		menuImg.setImageResource(R.drawable.store_details_collect_normal);
		menuImg.setVisibility(View.VISIBLE);
		buyTv = (TextView)findViewById(R.id.buyTv);
		buyTv.setOnClickListener(this);
		contentImg = (ImageView)findViewById(R.id.contentImg);
		storeNameTv = (TextView)findViewById(R.id.storeNameTv);
		serviceNameTv = (TextView)findViewById(R.id.serviceNameTv);
		priceTv = (TextView)findViewById(R.id.priceTv);
		distanceTv = (TextView)findViewById(R.id.distanceTv);
		contentTv = (TextView)findViewById(R.id.contentTv);
		phoneLl = (LinearLayout)findViewById(R.id.phoneLl);
		storeSp = (SpinnerStoreWiget)findViewById(R.id.storeSp);
	}
	
	private void initData(){
		Intent intent = getIntent();
		// The loading dialog shown here is removed in handleCallback when any reply arrives.
		View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading, R.style.loading_dialog,R.color.white);
		new Serve().getServeList(this, intent.getStringExtra("storeId"), intent.getStringExtra("serveId"));
	}
	
	
	/**
	 * Given to the store spinner in storeCallback; its handleMessage ignores every message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
				
			}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 获取服务
	 * @param msg
	 */
	private void storeCallback(Message msg) {
		// what 3 carries the response body in msg.obj; 0 to 2 and any other value only show a
		// failure toast.
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:
			try {
				
				JSONObject json = new JSONObject("" + msg.obj);
				Sysout.syso("wo yun", "" + json);
				// A retcode of "00" marks success; any other value shows an error toast.
				if (json.getString("retcode").equals("00")) {
					serve = JSON.parseObject("" + json.getJSONObject("data"), Serve.class);
					Glide.with(this).load(serve.imgUrl).centerCrop().crossFade().into(contentImg);
					
					shareImg.setOnClickListener(this);
					menuImg.setOnClickListener(this);
					// isCollection is unboxed here, so a missing value throws and the catch below
					// keeps the views already set; 0 shows the not-favourited icon, anything else
					// the favourited one.
					CollectServe.isCollect = serve.isCollection;
					menuImg.setImageResource(serve.isCollection == 0 ? R.drawable.store_details_collect_normal : R.drawable.store_details_collect_press);
					
					serviceNameTv.setText("服务名称：" + serve.serviceName);
					storeNameTv.setText("商户名称：" + serve.storeName);
					priceTv.setText("￥" + serve.newPrice);
					// Runs before storeSp.setList reads the static DataUtils.storeServeList.
					new DataUtils().setStoreList(1);
					storeSp.setList(handler, DataUtils.storeServeList, R.id.storeSp);
					
					//调用系统拨打电话
					phoneLl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL only opens the dialer with the number filled in, so no
							// call permission is needed.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:"+ serve.tel));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					
					// Html.fromHtml turns the remark's HTML tags into styled text.
					contentTv.setText(Html.fromHtml(serve.remark));
					// A view holds one click listener, so this replaces the identical one set just
					// above.
					phoneLl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:"+ serve.tel));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					// Integer.parseInt accepts whole metres only; a value such as "12.5" or null
					// throws and is caught below.
					Integer distance = Integer.parseInt(serve.distance + "");
					Double dis = Double.parseDouble("" + distance);
					String diss = dis / 1000 + "" ;
					int dotIndex = diss.indexOf(".");
					// Keeps one decimal by cutting, not rounding: 1234 becomes "1.234", dotIndex
					// is 1, so the text is "1.2Km"; 1999 gives "1.9Km".
					distanceTv.setText( diss.substring(0, dotIndex + 2) + "Km");
					
				} else {
					moreLoadingError("服务器出错");
				}
			} catch (Exception e) {
				// Errors are only printed, so the screen keeps whatever was set before the
				// failure.
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}

	
	/**
	 * 收藏服务
	 * @param msg
	 */
	private void collectServe(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				if (json.getString("retcode").equals("00")) {
						Toast.makeText(this, "收藏成功", Toast.LENGTH_LONG).show();
						CollectServe.isCollect = 1;
						// The reply's data is the new favourite's id, kept for a later delete
						// request.
						serve.collectionId = json.getString("data");
						menuImg.setImageResource(R.drawable.store_details_collect_press);
				} else {
					moreLoadingError("服务器出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}
	
	/**
	 * 取消收藏服务
	 * @param msg
	 */
	private void clearCollectServe(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				if (json.getString("retcode").equals("00")) {
						Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
						// Resets the shared flag so the next tap on the favourite button sends an
						// add request again.
						CollectServe.isCollect = 0;
						menuImg.setImageResource(R.drawable.store_details_collect_normal);
						
				} else {
					moreLoadingError("服务器出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = getIntent();
		// Fetches the same service again with this activity's own extras when the result has
		// request code 1 and result code 1.
		if(requestCode == 1 && resultCode == 1){
			//重新获取数据
			new Serve().getServeList(this, intent.getStringExtra("storeId"), intent.getStringExtra("serveId"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		AppEngine.removeDialog();
		// Routing uses the "url" value in the message bundle; any reply that is neither the detail
		// nor the collect request goes to the unfavourite handler.
		if (NetURL.getServeDetails.equals(bun.getString("url"))) {
			//获取服务
			storeCallback(msg);
		}else if(NetURL.collectServe.equals(bun.getString("url"))){
			//收藏服务
			collectServe(msg);
		}else{
			//取消收藏服务
			clearCollectServe(msg);
		}
		
	}

	private void moreLoadingError(String message){
		Toast.makeText(ServeActivity.this,message,Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg://返回
			finish();
			break;
		case R.id.shareImg://分享
			String url = "http://weixin.carcare.example/download.jsp";
			// The share image is cached as a file; when it can't be decoded, it is copied once
			// from the assets and the same path is reused afterwards.
			Bitmap bit = BitmapFactory.decodeFile(Utils.getCacheDir("") + "jalvetec11.png");
			if (bit == null) {
				try {
					File f = new File(Utils.getCacheDir("") + "jalvetec11.png");
					f.createNewFile();
					// Any failure while copying is ignored, so sharing still goes ahead with
					// whatever file is at that path.
					InputStream fis = getResources().getAssets().open("jalvetec1111.png");
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					fis.close();
					FileOutputStream fOut = new FileOutputStream(f);
					try {
						// PNG is lossless, so the quality value 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
					} finally {
						fOut.close();
					}
				} catch (Exception e) {
				}
			}
			ShareMain shareMain = new ShareMain(this);
			// serve is set here, because this listener is only attached after a detail reply
			// succeeds.
			shareMain.moreShare("安途-养护车专家 向朋友推荐一款养护车神器，0元洗车，半价保养！", url, "我在安途选择了" + serve.storeName + "商家，快来使用安途吧！", url, Utils.getCacheDir("") + "jalvetec11.png", url);
			break;
		case R.id.menuImg://收藏
			// A member who is not logged in goes to the login screen; otherwise the shared flag
			// picks between adding and removing the favourite.
			if (Member.loginTag != 1) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (Member.loginTag == 1) {
				if(CollectServe.isCollect == 0){
					new CollectServe().collectServe(this,getIntent().getStringExtra("serveId"), getIntent().getStringExtra("storeId"));
				}else{
					// Removal uses the store's delete request with serve.collectionId; its reply
					// falls through to clearCollectServe.
					new Store().collectStoreDel(this, serve.collectionId);
				}
			}
			break;
		case R.id.buyTv://购买
			// The payment screen gets the storeId extra and the Serve inside a Bundle stored under
			// "bundle" with the key "serve", so it must read them that way.
			if (Member.loginTag == 1) {
				Intent intent = new Intent(ServeActivity.this, ServePayActivity.class);
				intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
				Bundle bundle = new Bundle();
				bundle.putSerializable("serve", serve);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	
}
