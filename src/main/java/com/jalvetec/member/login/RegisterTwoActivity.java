/*
 * Second registration step: a countdown starts on entry so the resend button stays disabled, the
 * user enters the six-character code, and Member checks it against the "phone" extra from step
 * one. Both the check and a resend report to handleCallback, which tells them apart by the url in
 * the message data. After a successful check, RegisterThreeActivity gets the phone and the code as
 * extras.
 */
package com.jalvetec.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.jalvetec.util.TimerHandlerUtils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.NetURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册2
 */
public class RegisterTwoActivity extends BaseActivity implements
		View.OnClickListener, DataLoader.HandleCallback {
	private TextView titleTv;// 标题
	private ImageView returnImg;// 返回按钮
	private Button submitBtn;// 提交按钮
	private Button sendKeyTv;// 发送验证码
	private EditText codeEt;// 验证码输入框
	/**
	 * Replaced each time a resend starts a new countdown; onDestroy and the handler call destroy
	 * on whichever one is current.
	 */
	private TimerHandlerUtils timerThread;// 倒计时
	private String codeString;// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register_two_activity);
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
		codeEt = (EditText) findViewById(R.id.codeEt);
		sendKeyTv = (Button) findViewById(R.id.sendKeyTv);
		sendKeyTv.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void initData() {
		// The countdown starts at once because step one has just sent a code.
		timerThread = new TimerHandlerUtils(handler, 60);// 设置倒计时
		timerThread.start();
		sendKeyTv.setClickable(false);// 开始倒计时，不能点击
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:// 返回
			finish();
			break;
		case R.id.submitBtn:// 提交
			codeString = codeEt.getText().toString().trim();// 验证码
			// The code is trimmed and must be exactly 6 characters; its content is not checked for
			// digits.
			if (!codeString.equals("") && codeString.length() == 6) {
				View vDialog = LayoutInflater.from(this).inflate(
						R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, this, R.id.loadingImg,
						R.anim.loading, R.style.loading_dialog, R.color.white);
				new Member().exchageCode(this,
						getIntent().getStringExtra("phone"), codeString);
			} else {
				Toast.makeText(this, "请正确输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sendKeyTv:// 重新获取验证码
			// A resend shows no loading dialog, and the button is disabled again only when the
			// handler gets a positive tick.
			timerThread = new TimerHandlerUtils(handler, 60);// 设置倒计时
			timerThread.start();
			Member member = new Member(this);
			member.getCode(this, getIntent().getStringExtra("phone"));
			break;
		}
	}// 结束

	@Override
	protected void onDestroy() {
		timerThread.destroy();
		super.onDestroy();
	}

	/**
	 * 倒计时控制器
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is taken as the seconds left: 59 shows "59\t秒后重新获取" and keeps the button
			// disabled, while 0 or below restores the label, enables it and stops the timer.
			if (msg.what <= 0) {
				sendKeyTv.setText("重新获取验证码");
				sendKeyTv.setClickable(true);
				timerThread.destroy();
			} else {
				sendKeyTv.setText(msg.what + "\t秒后重新获取");
				sendKeyTv.setClickable(false);
			}
		}
	};

	/**
	 * 请求结果处理
	 */
	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		AppEngine.removeDialog();
		// Any message whose url is not NetURL.exchageCode, including one with no url, is handled
		// as a getCode reply.
		if (NetURL.exchageCode.equals(bun.getString("url"))) {
			exchageCodeCallback(msg);
		} else {
			getCodeCallback(msg);
		}
	}

	/**
	 * 校验手机注册验证码回调
	 */
	private void exchageCodeCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				// The code check compares retcode as a number with 0, while getCodeCallback
				// expects the string "00".
				JSONObject json = new JSONObject("" + msg.obj);// 将结果放入Json--
				// 判断成功不成功
				if (json.getInt("retcode") == 0) {// 成功返回0
					Intent i = new Intent(RegisterTwoActivity.this,
							RegisterThreeActivity.class);
					i.putExtra("code", codeString);// 将验证码传下一个界面
					i.putExtra("phone", getIntent().getStringExtra("phone"));
					startActivity(i);
				} else {
					moreLoadingError(json.getString("retTipsApp"));
				}
			} catch (Exception e) {
				// Because Exception is caught rather than JSONException, any other failure in this
				// block also shows the network error toast.
				moreLoadingError("网络错误");
			}
			break;
		default:
			moreLoadingError("网络错误");
			break;
		}
	}

	/**
	 * 获取手机注册验证码回调
	 */
	private void getCodeCallback(Message msg) {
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
					// A resend success only shows a toast; the countdown has already been running
					// since the click.
					Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, retTipsApp, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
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
