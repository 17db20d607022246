/*
 * Splash screen that shows the app version and, after a three-second wait on a background thread,
 * starts the main activity. It also handles a member reply from the network. On retcode 0 it
 * builds Member.member from memberInfo, keeps the car from the data block if that car has a plate,
 * stores couponNo and saves loginTag 1. A failed reply or bad JSON sets loginTag to 0.
 */
package com.jalvetec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.member.Member;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback{
	private TextView versionTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		initView();
		initData();
	}
	
	private void initView(){
		versionTv = (TextView) findViewById(R.id.versionTv);
		versionTv.setText("版本"+Utils.getVersionName());
	}
	private void initData(){
		new Thread(){
			@Override
			public void run() {
			        try{
			        	// The wait runs off the main thread so the splash stays drawn. If the
			        	// thread is interrupted, the main activity is never started.
			        	Thread.sleep(3000);
			    		Intent intent = new Intent(LogoActivity.this, MainActivity.class);
			    		startActivity(intent);
			        }catch (Exception e) {
						e.printStackTrace();
					}
			 }
			}.start();
	}

	@Override
	public void onClick(View v) {}

	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		// Only code 3 carries a body; every other code is ignored and leaves loginTag as it was.
		switch (msg.what) {
		case 3:
			try {
				JSONObject json = new JSONObject(msg.obj + "");
				Sysout.syso("json", json);
				if (json.getInt("retcode") == 0) {
					JSONObject dataJson = json.getJSONObject("data").getJSONObject("memberInfo");
					// The data block is mapped onto Member only to read carInfo. A car with an
					// empty plate does not replace Const.memberCar.
					Member member = JSON.parseObject(json.getJSONObject("data").toString(), Member.class);
					if(!member.carInfo.plateNumber.equals("")){
						Const.memberCar = member.carInfo;
					}
					// The new Member holds only the id and phone from memberInfo and replaces any
					// earlier member.
					Member.member = new Member();
					Member.member.memberId = dataJson.getString("memberId");
					Member.member.mobilePhone = dataJson.getString("mobilePhone");
					Const.couponNo = dataJson.getString("couponNo");
					Member.loginTag = 1;
					SharedPreference share=new SharedPreference(this);
					// Only success is saved; the failure paths set loginTag 0 in memory without
					// saving it.
					share.saveIntData("loginTag", Member.loginTag);
				} else {
					Member.loginTag = 0;
				}
			} catch (JSONException e) {
				Member.loginTag = 0;
			}
			break;

		default:
			break;
		}
	
	}
	
	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

}
