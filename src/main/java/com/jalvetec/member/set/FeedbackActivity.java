/*
 * Collects a phone number and feedback text, checks them, then submits them through
 * Member.saveFeedback with this activity as the DataLoader callback. A loading dialog is shown
 * before the request and removed in handleCallback, which closes the screen on retcode 0 and
 * otherwise shows a toast. For a logged-in member the phone field is prefilled.
 */
package com.jalvetec.member.set;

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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		DataLoader.HandleCallback {

	private ImageView returnImg;
	private TextView titleTv;
	private Button submitBtn;
	private EditText phoneEt, contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_feedback_activity);
		initView();
		// Must follow initView, since it writes into phoneEt, which initView looks up.
		initData();
	}

	private void initView() {
		// 返回
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		// 标题
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("意见反馈");
		// 提交按钮
		submitBtn = (Button) findViewById(R.id.submitBtn);
		// 手机号
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		// 意见
		contentEt = (EditText) findViewById(R.id.contentEt);

		submitBtn.setOnClickListener(this);
	}

	private void initData() {
		// Only loginTag 1 prefills the phone; SetActivity sets it to 2 on logout, which leaves the
		// field empty here.
		if (Member.loginTag == 1) {
			phoneEt.setText(Member.member.mobilePhone);
		}
	}

	@Override
	public void handleCallback(Message msg) {
		msg.getData();
		// Removed before the switch so every outcome, errors included, dismisses the dialog shown
		// in onClick.
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				// Concatenating with an empty string turns a null obj into "null", which fails to
				// parse and ends in the network-error toast; a missing retcode or retTipsApp field
				// fails the same way.
				JSONObject json = new JSONObject("" + msg.obj);
				if (json.getInt("retcode") == 0) {
					Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					moreLoadingError(json.getString("retTipsApp"));
				}
			} catch (JSONException e) {
				moreLoadingError("网络错误");
			}
			break;
		default:
			moreLoadingError("网络错误");
		}
	}

	// ************* 方法区 ************

	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;
		case R.id.submitBtn:
			String phoneString = phoneEt.getText().toString().trim();
			String contentString = contentEt.getText().toString().trim();
			// Only the length is checked after trimming: "1380000000" (10 characters) is rejected,
			// while any 11 or more characters pass.
			if (phoneString.equals("") || phoneString.length() < 11) {
				Toast.makeText(this, "请正确输入您的手机号码", Toast.LENGTH_SHORT).show();
			} else if (contentString.equals("")) {
				Toast.makeText(this, "请输入您的宝贵意见", Toast.LENGTH_SHORT).show();
			} else {
				View vDialog = LayoutInflater.from(this).inflate(
						R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, this, R.id.loadingImg,
						R.anim.loading, R.style.loading_dialog, R.color.white);
				new Member().saveFeedback(this, phoneString, contentString);
			}
			break;
		}
	}
}
