/*
 * First registration step: checks an 11-digit phone number, shows a loading dialog and asks Member
 * to send a verification code to it. When handleCallback gets retcode "00", the phone goes as the
 * "phone" extra to RegisterTwoActivity, which carries it through the following steps. This screen
 * does not finish itself, so returning from step two lands here again.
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

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册1
 */
public class RegisterOneActivity extends BaseActivity implements
		View.OnClickListener, DataLoader.HandleCallback {
	private TextView titleTv;// 标题
	private ImageView returnImg;// 返回按钮
	private Button submitBtn;// 提交按钮
	private EditText phoneEt;// 手机号码输入框
	/**
	 * Kept as a field because handleCallback needs it after the request returns, to forward it to
	 * the next screen.
	 */
	private String phoneString;// 手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register_one_activity);
		initView();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		titleTv = (TextView) findViewById(R.id.titleTv);
		returnImg = (ImageView) findViewById(R.id.returnImg);
		titleTv.setText("注册");
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * 初始化
	 */
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:// 返回
			finish();
			break;
		case R.id.submitBtn:// 提交
			phoneString = phoneEt.getText().toString().trim();// 手机号
			// Surrounding spaces are dropped before counting, so only the digits themselves must
			// total 11; any other length is refused.
			if (phoneString.equals("") || phoneString.length() != 11) {
				Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load,
					null);
			AppEngine.showDialog(vDialog, this, R.id.loadingImg,
					R.anim.loading, R.style.loading_dialog, R.color.white);
			// The dialog shown above is removed at the start of handleCallback for every outcome.
			new Member().getCode(this, phoneString);// 获取验证码
			break;
		}
	}// 结束

	/**
	 * 获取手机注册验证码回调
	 */
	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);// 将结果放入Json--
				// retcode is read as a string and success is exactly "00"; a numeric 0 in the
				// reply would read as "0" and not match.
				String retcode = json.getString("retcode");// 判断成功不成功
				String retTipsApp = json.getString("retTipsApp");
				if (retcode.equals("00")) {// 成功返回00
					Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(RegisterOneActivity.this,
							RegisterTwoActivity.class);
					i.putExtra("phone", phoneString);
					startActivity(i);
				} else {
					Toast.makeText(this, retTipsApp, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON, or lacks retcode or retTipsApp, lands here as a
				// generic failure.
				moreLoadingError("失败");
			}
			break;
		default:
			moreLoadingError("失败");
			break;
		}
	}

	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
}
