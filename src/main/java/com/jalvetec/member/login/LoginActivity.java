/*
 * Collects a phone number and password, checks them locally, shows a loading dialog and asks
 * Member to log in, with the reply arriving in handleCallback. On a zero retcode the member id,
 * phone, coupon and car info go into static fields of Member and Const, result code 1 is set, and
 * the login data is saved to SharedPreference so initData can prefill the phone next time. The
 * header button opens registration and the link opens password recovery.
 */
package com.jalvetec.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		DataLoader.HandleCallback {
	private TextView titleTv;// 标题
	private ImageView returnImg;// 返回按钮
	private TextView menuBtn;// 右按钮
	private Button loginBtn;// 登陆按钮
	private EditText phoneEt;// 手机号码输入框
	private EditText pwdEt;// 密码输入框
	private String pwdString;// 密码
	private TextView findPwdTv;// 找回密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_login_activity);
		initView();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		titleTv = (TextView) findViewById(R.id.titleTv);
		returnImg = (ImageView) findViewById(R.id.returnImg);
		titleTv.setText("登陆");
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		menuBtn = (Button) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(this);
		menuBtn.setText("注册");
		menuBtn.setVisibility(View.VISIBLE);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		findPwdTv = (TextView) findViewById(R.id.findPwdTv);
		findPwdTv.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		pwdEt = (EditText) findViewById(R.id.pwdEt);
	}

	/**
	 * 初始化
	 */
	private void initData() {
		// Prefills the phone saved under "username" by the last successful login.
		phoneEt.setText(new SharedPreference(this).getStringData("username"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:// 返回
			finish();
			break;
		case R.id.findPwdTv:// 找回密码
			Intent i = new Intent(LoginActivity.this, FindPwdOneActivity.class);
			startActivity(i);
			break;
		case R.id.menuBtn:// 注册
			Intent i2 = new Intent(LoginActivity.this, RegisterOneActivity.class);
			startActivity(i2);
			break;
		case R.id.loginBtn:// 登陆
			String phoneString = phoneEt.getText().toString();// 手机号码
			pwdString = pwdEt.getText().toString();// 密码
			// The phone text is not trimmed, so it must be exactly 11 characters; a number with a
			// trailing space counts 12 and is rejected.
			if (!phoneString.equals("") && phoneString.length() == 11) {
				// Only the lower bound is enforced: 5 characters is refused, while 13 passes
				// despite the 6-12 hint.
				if (pwdString.equals("") || pwdString.length() < 6) {
					Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// The dialog stays up until handleCallback calls AppEngine.removeDialog, whatever
				// the outcome.
				View vDialog = LayoutInflater.from(this).inflate(
						R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, LoginActivity.this,
						R.id.loadingImg, R.anim.loading, R.style.loading_dialog,
						R.color.white);
				new Member().login(this, phoneString, pwdString);
			}else {
				Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}// 结束

	/**
	 * 登录请求结果处理
	 */
	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		// what 0 to 2 all show no network; 3 carries the reply text in obj; anything else is a
		// network error.
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				// Prefixing "" turns obj into a string, so a null obj becomes "null" and ends in
				// the JSONException branch.
				JSONObject json = new JSONObject("" + msg.obj);// 将结果放入Json--
				Sysout.syso("json", json);
				// Here retcode is read as a number and compared with 0, while the registration
				// screens compare it with the string "00".
				if (json.getInt("retcode") == 0) {// 成功返回0
					Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
					JSONObject data = json.getJSONObject("data").getJSONObject(
							"memberInfo");
					// The whole data object is parsed with fastjson only for carInfo; the member
					// fields below come from data.memberInfo.
					Member memberCar = JSON.parseObject(json.getJSONObject("data").toString(),
							Member.class);
					Const.memberCar = memberCar.carInfo;// 会员车辆信息
					// A fresh Member replaces any previous static instance, and only memberId and
					// mobilePhone are set on it here.
					Member.member = new Member();// 用户单例
					Member.member.memberId = data.getString("memberId");// 用户ID
					Member.member.mobilePhone = data.getString("mobilePhone");// 用户电话
					Const.couponNo = data.getString("couponNo");// 优惠券
					Member.loginTag = 1;// 登陆
					Intent i=new Intent();
					// If this screen was started for a result, the caller receives code 1 as the
					// success signal.
					setResult(1, i);
					// finish only schedules closing, so the preference writes below still run.
					finish();

					SharedPreference share = new SharedPreference(this);
					share.saveIntData("loginTag", Member.loginTag);// 登陆
					share.saveStringData("username", Member.member.mobilePhone);// 手机号
					share.saveStringData("pwd", pwdString);// 密码
					share.saveStringData("head", data.getString("head"));// 头像地址
												
				} else {
					moreLoadingError(json.getString("retTipsApp"));
				}
			} catch (JSONException e) {
				moreLoadingError("网络错误");
			}
			break;
		default:
			moreLoadingError("网络错误");
			break;
		}
	}

	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
}
