/*
 * Settings screen for logging out, checking for a newer version, clearing the image cache and
 * toggling push messages. The push choice is kept under the jpushCk preference and reapplied to
 * JPush whenever the view is built, so the checkbox and the push service match. A version check
 * shows a loading dialog, asks Sys.findVerison with the current version name, and handleCallback
 * compares the returned softVersion with it, offering an update dialog that opens softUrl in a web
 * view and exits the application.
 */
package com.jalvetec.member.set;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.member.Sys;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.net.image.CacheMemUtil;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.SysApplication;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.bean.MemberCar;

import org.json.JSONObject;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener,
		DataLoader.HandleCallback {

	private ImageView returnImg;
	private TextView titleTv, cancelTv, versionUpdateTv, clearTv,jpushContentTv;
	private CheckBox jpushCb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_set_activity);
		initView();
	}

	private void initView() {
		// 退出
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		// 标题
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("设置");
		// 注销登陆
		cancelTv = (TextView) findViewById(R.id.cancelTv);
		cancelTv.setOnClickListener(this);
		// 版本更新
		versionUpdateTv = (TextView) findViewById(R.id.versionUpdateTv);
		versionUpdateTv.setOnClickListener(this);
		// 清理缓存
		clearTv = (TextView) findViewById(R.id.clearTv);
		clearTv.setOnClickListener(this);
		// 极光推送
		jpushCb = (CheckBox) findViewById(R.id.jpushCb);
		jpushCb.setOnClickListener(this);

		jpushContentTv  = (TextView) findViewById(R.id.jpushContentTv);
		SharedPreference share = new SharedPreference(this);
		// Read on every creation, and pushing is resumed or stopped to match, not just the
		// checkbox updated.
		boolean ck = share.getBooleanData("jpushCk");
		if (ck) {
			jpushCb.setChecked(true);
			JPushInterface.resumePush(AppEngine.sMainContext);
			jpushContentTv.setText("允许商户给你推送消息");
		} else {
			jpushCb.setChecked(false);
			JPushInterface.stopPush(AppEngine.sMainContext);
			jpushContentTv.setText("消息推送已关闭");
		}
	}

	private void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;
		case R.id.cancelTv:
			showAlertDialog("确定注销登陆?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Confirming logout closes the screen, sets loginTag to 2 and saves it so it
					// outlasts a restart, then replaces the static member and member car with new
					// instances so no logged-in data stays in memory.
					finish();
					Member.loginTag = 2;
					SharedPreference share = new SharedPreference(SetActivity.this);
					share.saveIntData("loginTag", Member.loginTag);
					Member.member = new Member();
					Const.memberCar = new MemberCar();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Cancelling calls removeProgressDialog and leaves the login state unchanged.
					SetActivity.removeProgressDialog();
				}
			});
			break;
		case R.id.versionUpdateTv:
			findVersion();
			break;
		case R.id.clearTv:
			CacheMemUtil.clearCache();
			Toast.makeText(SetActivity.this, "图片已经清理", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.jpushCb:
			SharedPreference share = new SharedPreference(this);
			// A CheckBox toggles itself before its click listener runs, so isChecked() here is
			// already the new state.
			if(jpushCb.isChecked()){
				JPushInterface.resumePush(AppEngine.sMainContext);
				jpushContentTv.setText("允许商户给你推送消息");
			}else{
				JPushInterface.stopPush(AppEngine.sMainContext);
				jpushContentTv.setText("消息推送已关闭");
			}
			// Saved after JPush is updated so the next initView restores the same choice.
			share.saveBooleanData("jpushCk", jpushCb.isChecked());
			break;
		}
	}

	private void findVersion() {
		View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load,
				null);
		AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading,
				R.style.loading_dialog, R.color.white);
		new Sys().findVerison(this, Utils.getVersionName());
	}

	@Override
	public void handleCallback(Message msg) {
		// Dismissed first so every outcome, including parse errors, clears the dialog shown by
		// findVersion.
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				Sysout.syso("json", json);
				Sys version = JSON.parseObject(
						"" + json.getJSONObject("data"), Sys.class);
				// The version name is compared as a number: with name "1.2" and softVersion 1.3
				// the update dialog appears, with softVersion 1.2 or lower the already-latest
				// toast shows; a non-numeric name or a missing data field lands in the catch and
				// shows the network error.
				Double versionDouble = Double.parseDouble(Utils
						.getVersionName());
				if (versionDouble < version.softVersion) {
					showUpdateDialog(version.softUrl);
				} else if (versionDouble >= version.softVersion) {
					Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				moreLoadingError("网络错误");
			}
			break;
		default:
			moreLoadingError("网络错误");
		}
	}
	
	private void showUpdateDialog(final String url) {
		showAlertDialog("发现新版本，是否更新？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The URL is opened first, then this screen is finished and SysApplication.exit()
				// is called.
				AppEngine.startWebView(SetActivity.this, url);
				SetActivity.this.finish();
				SysApplication.exit();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				SetActivity.removeProgressDialog();
			}
		});
	}
	
	
	
	// ****************** 方法区 ******************
	
	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}


}
