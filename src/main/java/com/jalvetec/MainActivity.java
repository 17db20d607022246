/*
 * Runs the home screen, where four bottom tab layouts switch among four fragments that stay alive
 * in one container and are hidden rather than replaced. On creation it binds the tabs and seeds
 * shared data once per process. It then requests the current location into Store.ll, opens the tab
 * chosen by Const.mainFragmentTag, clears a notification, and starts a version check behind a
 * loading dialog. Network replies come back through handleCallback, which routes them by request
 * URL: login replies update Member's static login state and saved preferences, and every other
 * reply is treated as a version check.
 */
package com.jalvetec;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.baidu.location.BDLocation;
import com.jalvetec.jpush.UtilsNotification;
import com.jalvetec.member.Member;
import com.jalvetec.member.Sys;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.store.Store;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.SysApplication;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements DataLoader.HandleCallback,View.OnClickListener{
	
	private StoreFragment storeFragment;
	private ActiveFragment activeFragment;
	private WeiZhangFragment weizhangFragment;
	private InsuranceFragment insuranceFragment;
	private LinearLayout storeLl,activeLl,weizhangLl,insuranceLl;
	private TextView storeTv,activeTv,weizhangTv,insuranceTv;
	
	private ImageView storeImg,activeImg,weizhangImg,insuranceImg;
    /**
     * Holds the time in milliseconds of the last back press that did not exit. It starts at zero,
     * so the first press always falls outside the two-second window.
     */
    private long fistTime=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		initView();
		initData();
		findVersion();
		//恢复极光推送
		JPushInterface.resumePush(AppEngine.sMainContext);
		// The device UUID is fetched here only to be logged.
		String uuid = Utils.getDeviceUUID(this);
		Sysout.syso("uuid",uuid);
	}
	
	private void initView(){
		storeLl = (LinearLayout) findViewById(R.id.storeLl);
		activeLl = (LinearLayout) findViewById(R.id.activeLl);
		weizhangLl = (LinearLayout) findViewById(R.id.weizhangLl);
		insuranceLl = (LinearLayout) findViewById(R.id.insuranceLl);
		
		storeLl.setOnClickListener(this);
		activeLl.setOnClickListener(this);
		weizhangLl.setOnClickListener(this);
		insuranceLl.setOnClickListener(this);
		
		storeTv = (TextView) findViewById(R.id.storeTv);
		activeTv = (TextView) findViewById(R.id.activeTv);
		weizhangTv = (TextView) findViewById(R.id.weizhangTv);
		insuranceTv = (TextView) findViewById(R.id.insuranceTv);
		
		storeImg = (ImageView) findViewById(R.id.storeImg);
		activeImg = (ImageView) findViewById(R.id.activeImg);
		weizhangImg = (ImageView) findViewById(R.id.weizhangImg);
		insuranceImg = (ImageView) findViewById(R.id.insuranceImg);
	}
	
	private void initData(){
		//程序第一次进入时初始化数据
		if (DataUtils.tag == 0) {
			// DataUtils.tag is static, so it outlives this activity. Setting it to 1 after setData
			// keeps the seeding to once per process.
			new DataUtils().setData();
			DataUtils.tag = 1;
		}
        //获取当前经纬度
		Utils.getLocation(MainActivity.this, handlerLocation);
		
		//根据标记显示对应的页面
		switch (Const.mainFragmentTag) {
		// Each case calls onClickTabView first, because it resets every icon to normal; the
		// pressed icon is set after that. Any value other than 1 to 4 leaves no tab highlighted
		// and no fragment shown.
		case 1:
			onClickTabView(storeTv);
			storeImg.setImageResource(R.drawable.main_store_press);
			onClickFragment(R.id.storeLl);
			break;
        case 2:
        	onClickTabView(activeTv);
        	onClickFragment(R.id.activeLl);
        	activeImg.setImageResource(R.drawable.main_active_press);
			break;
        case 3:
        	onClickTabView(weizhangTv);
        	weizhangImg.setImageResource(R.drawable.main_weizhang_press);
        	onClickFragment(R.id.weizhangLl);
			break;
        case 4:
        	onClickTabView(insuranceTv);
        	insuranceImg.setImageResource(R.drawable.main_insurance_press);
        	onClickFragment(R.id.insuranceLl);
    		break;
		default:
			break;
		}
		
		//关闭极光推送的通知栏
		closeNotification();
	}
	
	/**
	 * Clears the notification with id 1 through UtilsNotification, using the system notification
	 * service.
	 */
	private void closeNotification(){
		NotificationManager nm = (NotificationManager) MainActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
		UtilsNotification utils = new UtilsNotification(nm);
	    //清除notification
		utils.cleanNotificationById(1);
	}
	
	/**
	 * Reads the saved credentials and attempts a login only when a username is stored; pwd is
	 * passed as read, even if it is absent.
	 */
	private void login(){
		//获取存储的登录信息
		SharedPreference share = new SharedPreference(MainActivity.this);
		String username = share.getStringData("username");
		String pwd = share.getStringData("pwd");
		//判断是否存有用户名
		if (username != null) {
			new Member().login(this,username,pwd);
		}
	}
	
	private void findVersion(){
		// The loading dialog shown here is removed by AppEngine.removeDialog when the version
		// reply reaches handleCallback.
		View vDialog = LayoutInflater.from(MainActivity.this).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, MainActivity.this, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
		new Sys().findVerison(MainActivity.this, Utils.getVersionName()); 
	}
	
	/**
	 * For what == 1, msg.obj is a BDLocation; its coordinates become a LatLng in the static
	 * Store.ll so other screens can read them. For what == 2, msg.obj is shown in a long toast.
	 */
	private Handler handlerLocation = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 1) {
				BDLocation location = (BDLocation)msg.obj;
				
		        LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
		        Store.ll = ll;
			}else if (msg.what == 2) {
				Toast.makeText(MainActivity.this, "adsaf" + msg.obj , Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private void moreLoadingError(String error){
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Every branch keeps the static Member.loginTag and the saved "loginTag" preference in step.
	 * Only what == 3 can set them to 1; what 0 to 2 and any unknown code set them to 0.
	 */
	private void loginHandleCallback(Message msg){
		SharedPreference share = new SharedPreference(MainActivity.this);
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			Member.loginTag = 0;
			share.saveIntData("loginTag",0);
			break;
		case 3:
			JSONObject json;
			try {
				json = new JSONObject(""+msg.obj);
				Sysout.syso("json",json);
				// A retcode of 0 means success. data.memberInfo supplies the id, phone and
				// couponNo. The whole data object is also parsed by fastjson into a Member, whose
				// carInfo goes to Const.memberCar.
				if (json.getInt("retcode") == 0) {
					JSONObject data = json.getJSONObject("data").getJSONObject("memberInfo");
					Member memberCar = JSON.parseObject(json.getJSONObject("data").toString(), Member.class);
					Const.memberCar = memberCar.carInfo;
					// Replaces Member.member with a fresh instance that holds only memberId and
					// mobilePhone.
					Member.member = new Member();
					Member.member.memberId = data.getString("memberId");
					Member.member.mobilePhone = data.getString("mobilePhone");
					Member.loginTag = 1;
					share.saveIntData("loginTag",Member.loginTag);
					share.saveStringData("couponNo",data.getString("couponNo"));        
				}else {  
					share.saveIntData("loginTag",0);
					Member.loginTag = 0;
					moreLoadingError("登陆失败");
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key also leaves the user logged out, with no toast
				// shown.
				share.saveIntData("loginTag",0);
				Member.loginTag = 0;
			}
			break;
		default:
			// Codes other than 0 to 3 show a network error toast.
			share.saveIntData("loginTag",0);
			moreLoadingError("网络错误");
			Member.loginTag = 0;
			break;
		}
	}
	
	/**
	 * Only what == 3 is examined; any other code only removes the dialog.
	 */
	private void updateVersionHandleCallback(Message msg){
		//删除dialog
		AppEngine.removeDialog();
		switch (msg.what) {
		case 3:
			try {
				JSONObject json = new JSONObject(""+msg.obj);
				Sysout.syso("json",json);
				Sysout.syso("version",Utils.getVersionName());
				JSONObject data = json.getJSONObject("data");
				Sys version = JSON.parseObject(""+data, Sys.class);
				// The version name is compared as a number. For example, "1.2" parses to 1.2,
				// which is below a softVersionTag of 1.3, so the update dialog opens. A name such
				// as "1.2.3" throws, the exception is swallowed, and no dialog appears.
				Double versionDouble = Double.parseDouble(Utils.getVersionName());
				Sysout.syso("versionDouble", versionDouble);
				//有新版本
				if (versionDouble < version.softVersionTag) {
					//都按照强制更新处理
					showUpdateDialog(version.softUrl);
				}
			} catch (Exception e) {}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleCallback(Message msg) {
		// The "url" entry in the bundle tells which request this reply answers. Calling equals on
		// NetURL.userLogin means a missing url sends the reply to the version branch instead of
		// throwing.
		Bundle bun = msg.getData();
		//删除dialog
		AppEngine.removeDialog();
		if (NetURL.userLogin.equals(bun.getString("url"))) {
			loginHandleCallback(msg);
		}else {
			updateVersionHandleCallback(msg);
		}
	}
	
	private void showUpdateDialog(final String url){
		// The confirm button opens the download URL through AppEngine.startWebView, then exits the
		// app and finishes this activity. The other button also calls SysApplication.exit before
		// removeProgressDialog.
		showAlertDialog("版本不可用，现在更新？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppEngine.startWebView(MainActivity.this, url);
				//退出程序
				SysApplication.exit();
				finish();
			}
			
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SysApplication.exit();
				removeProgressDialog();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms stores fistTime; a press at 11500 ms is 1500 ms later,
            // under 2000, so the app exits. A press at 12500 ms would instead start a new window.
            if ((new Date().getTime() - fistTime) < 2000) {
                SysApplication.exit();
            } else {
                fistTime = (new Date().getTime());
                //标记程序未登陆
        		SharedPreference share = new SharedPreference(MainActivity.this);
        		share.saveIntData("loginTag",0);
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            }  
        }
		// Returning false for every key leaves the event unconsumed, so the default key handling
		// still runs.
		return false;
	}

	/**
	 * Resets all four labels to the minor colour and all four icons to normal, then colours only
	 * the given label. Callers must set the pressed icon afterwards, or it is overwritten.
	 */
	private void onClickTabView(TextView textView) {
		storeTv.setTextColor(getResources().getColor(R.color.main_text_color_minor));
		activeTv.setTextColor(getResources().getColor(R.color.main_text_color_minor));
		weizhangTv.setTextColor(getResources().getColor(R.color.main_text_color_minor));
		insuranceTv.setTextColor(getResources().getColor(R.color.main_text_color_minor));
		
		storeImg.setImageResource(R.drawable.main_store_normal);
		activeImg.setImageResource(R.drawable.main_active_normal);
		weizhangImg.setImageResource(R.drawable.main_weizhang_normal);
		insuranceImg.setImageResource(R.drawable.main_insurance_normal);
		
		textView.setTextColor(getResources().getColor(R.color.main_text_color));
		
	}
    
    //点击底部导航，添加视图
	private void onClickFragment(int id) {
		// Every existing fragment is hidden first. The chosen one is then added on its first visit
		// or shown on later visits, so each fragment is created at most once per activity instance
		// and keeps its state.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		switch (id) {
		case R.id.storeLl:
			if(storeFragment==null){
				storeFragment = new StoreFragment();
				transaction.add(R.id.fragment,storeFragment);
			}else{
				transaction.show(storeFragment);
			}
			break;
		case R.id.activeLl:
			if(activeFragment==null){
				activeFragment = new ActiveFragment();
				transaction.add(R.id.fragment,activeFragment);
			}else{
				transaction.show(activeFragment);
			}
			break;
		case R.id.weizhangLl:
			if(weizhangFragment==null){
				weizhangFragment = new WeiZhangFragment();
				transaction.add(R.id.fragment,weizhangFragment);
			}else{
				transaction.show(weizhangFragment);
			}
			break;
		case R.id.insuranceLl:
			if(insuranceFragment==null){
				insuranceFragment = new InsuranceFragment();
				transaction.add(R.id.fragment,insuranceFragment);
			}else{
				transaction.show(insuranceFragment);
			}
			
			break;

		default:
			break;
		}
		
		// A single commit applies the hides and the show together. An unknown id still commits,
		// leaving every fragment hidden.
		transaction.commit();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
        // Each null check skips a fragment whose tab has not been opened yet.
        if (storeFragment != null) {
            transaction.hide(storeFragment);
        }
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }
        if (weizhangFragment != null) {
            transaction.hide(weizhangFragment);
        }
        if (insuranceFragment != null) {
            transaction.hide(insuranceFragment);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.storeLl:
			onClickTabView(storeTv);
			onClickFragment(R.id.storeLl);
			storeImg.setImageResource(R.drawable.main_store_press);
			break;
		case R.id.activeLl:
			// The activity tab opens only when Member.loginTag is 1. Otherwise LoginActivity
			// starts and the current tab stays selected.
			if (Member.loginTag == 1) {
				onClickTabView(activeTv);
				onClickFragment(R.id.activeLl);
				activeImg.setImageResource(R.drawable.main_active_press);
			}else {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.weizhangLl:
			onClickTabView(weizhangTv);
			onClickFragment(R.id.weizhangLl);
			weizhangImg.setImageResource(R.drawable.main_weizhang_press);
			break;
		case R.id.insuranceLl:
			onClickTabView(insuranceTv);
			onClickFragment(R.id.insuranceLl);
			insuranceImg.setImageResource(R.drawable.main_insurance_press);
			break;	

		default:
			break;
		}
	}

	/**
	 * Pages a fixed list of views. Each page's key is the view itself, so isViewFromObject can
	 * match by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		List<View> viewList;

		public ViewPagerAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the view at this position to the container and returns that same view as the
			// page key.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	} // end ViewPagerAdapter

}
