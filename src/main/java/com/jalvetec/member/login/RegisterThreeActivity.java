/*
 * Third registration step: checks the password and its confirmation, then asks Member to create
 * the account with the "phone" extra forwarded from step two. On a "00" reply the returned
 * memberId and mobilePhone are written into the static Member.member and RegisterFourActivity is
 * opened.
 */
package com.jalvetec.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
 * 注册3
 */
public class RegisterThreeActivity extends BaseActivity implements
		View.OnClickListener, DataLoader.HandleCallback {
	private TextView titleTv;// 标题
	private ImageView returnImg;// 返回按钮
	private Button submitBtn;// 提交按钮
	private EditText pwdEt;// 密码
	private EditText rpwdEt;// 确认密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register_three_activity);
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
		pwdEt = (EditText) findViewById(R.id.pwdEt);
		rpwdEt = (EditText) findViewById(R.id.rpwdEt);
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
			String pwdString = pwdEt.getText().toString().trim();
			String rpwdString = rpwdEt.getText().toString().trim();
			// Both fields are trimmed and only a minimum of 6 characters is checked; longer
			// passwords are accepted.
			if (pwdString.equals("") || pwdString.length() < 6) {
				Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (rpwdString.equals("") || rpwdString.length() < 6) {
				Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// On a mismatch only the confirmation field is cleared, so the user retypes just that
			// one.
			if (!rpwdString.equals(pwdString)) {
				Toast.makeText(this, "两次输入密码不一样，请重新输入", Toast.LENGTH_SHORT)
						.show();
				rpwdEt.setText("");
				break;
			}
			Intent i = getIntent();
			View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load,
					null);
			AppEngine.showDialog(vDialog, this, R.id.loadingImg,
					R.anim.loading, R.style.loading_dialog, R.color.white);
			// This Member is built with the activity, unlike the no-argument ones on the other
			// screens; the reply is expected in handleCallback, which removes the dialog first.
			new Member(this).insert(this,i.getStringExtra("phone"), pwdString);
			break;
		}
	}// 结束

	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		// what 0 to 2 show no network and 3 carries the reply text in obj; anything else is
		// reported as a failed registration.
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);// 将结果放入Json--
				String retcode = json.getString("retcode");// 判断成功不成功
				String retTipsApp = json.getString("retTipsApp");
				if (retcode.equals("00")) {// 成功返回00
					// Member.member must already hold an instance, since its fields are assigned
					// here and no new Member is created.
					Member.member.memberId = json.getJSONObject("data")
							.getString("memberId");
					Member.member.mobilePhone = json.getJSONObject("data")
							.getString("mobilePhone");
					Intent i = new Intent(RegisterThreeActivity.this,
							RegisterFourActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(this, retTipsApp, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed reply is only printed to the stack trace; no toast is shown, and the
				// dialog is already gone.
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("注册失败");
			break;
		}
	}

	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
}
