/*
 * Second step of password recovery. The user enters the 6-character code sent to the number in the
 * "phone" extra, and the resend button is disabled by a 60-step countdown. The submit button calls
 * Member.valationFindPwdCode, and the resend button restarts the countdown and calls
 * getFindPwdCode. handleCallback sends replies whose url is NetURL.validationFindPwd to
 * exchageCodeCallback and all other replies to getCodeCallback. When retcode is 0,
 * exchageCodeCallback opens FindPwdThreeActivity with both "code" and "phone".
 */
package com.jalvetec.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.jalvetec.util.TimerHandlerUtils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.NetURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第二步
 */
public class FindPwdTwoActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback{
	
	private ImageView returnImg;
	private TextView titleTv;
	
	private Button submitBtn,sendKeyTv;
	private EditText codeEt;
	/**
	 * Kept as a field so exchageCodeCallback can pass the submitted code on as the "code" extra.
	 */
	private String codeString;//验证码
	
	/** 60s定时器 */
	private TimerHandlerUtils timerThread;
	
	/**
	 * 倒计时消息：更新重新获取验证码按钮的文字和可点击状态
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// msg.what is read as the seconds left. For example, 45 shows "45\t秒后重新获取" and the
			// button cannot be clicked. At 0 or less the label is reset, the button can be clicked
			// again, and the timer is destroyed.
			if(msg.what <= 0){
				sendKeyTv.setText("重新获取验证码");
				sendKeyTv.setClickable(true);
				// This destroys whichever timer the field holds at that moment.
				timerThread.destroy();
			}else{
				sendKeyTv.setText(msg.what+"\t秒后重新获取");
				sendKeyTv.setClickable(false);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_findpwd_two_activity);
		initView();
		initData();
	}
	
	private void initView() {
		titleTv = (TextView) findViewById(R.id.titleTv);
		returnImg = (ImageView) findViewById(R.id.returnImg);
		titleTv.setText("找回密码");
		
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		codeEt = (EditText) findViewById(R.id.codeEt);
		sendKeyTv = (Button) findViewById(R.id.sendKeyTv);
		sendKeyTv.setOnClickListener(this);
		
		codeEt.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	
	private void initData() {
		// The countdown starts when the screen opens because step one has already sent a code.
		// Until it ends, the resend button cannot be clicked.
		timerThread = new TimerHandlerUtils(handler,60);
		timerThread.start();
		sendKeyTv.setClickable(false);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submitBtn:
			codeString = codeEt.getText().toString().trim();
			// The code must be exactly 6 characters long after trimming.
			if (codeString.equals("") || codeString.length() != 6) {
				Toast.makeText(this, "请正确输入验证码", Toast.LENGTH_SHORT).show();
			}else{
				View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
				
				Member member = new Member();
				Intent i = getIntent(); 
				member.valationFindPwdCode(this,i.getStringExtra("phone"), codeString);
			}
			break;
		case R.id.sendKeyTv:
			// A new timer is stored in the field. Its ticks drive the button through the same
			// handler.
			timerThread = new TimerHandlerUtils(handler,60);
			timerThread.start();
			
			Member member = new Member();
			Intent j = getIntent(); 
			// No loading dialog is shown for a resend. The reply goes to getCodeCallback because
			// its url is not NetURL.validationFindPwd.
			member.getFindPwdCode(this, j.getStringExtra("phone"));
			break;
		case R.id.returnImg:
			finish();
			break;
		}
	}

	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		// The request url is carried in the message's data bundle under "url", and that is how the
		// two kinds of reply are told apart.
		Bundle bun = msg.getData();
		AppEngine.removeDialog();
		//验证验证码
		if (NetURL.validationFindPwd.equals(bun.getString("url"))) {
			exchageCodeCallback(msg);
		}else{//获取验证码
			getCodeCallback(msg);
		}
	}
	
	private void exchageCodeCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what){
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try{
				JSONObject json = new JSONObject(""+msg.obj);
				int retcode = json.getInt("retcode");
				// Here retcode is read and compared as an int, while getCodeCallback compares it
				// as the string "00".
				if(retcode ==0){
					Intent intent = new Intent(FindPwdTwoActivity.this,FindPwdThreeActivity.class);
					intent.putExtra("code", codeString);
					Intent i = getIntent(); 
					intent.putExtra("phone", i.getStringExtra("phone"));
					// This screen stays open, so going back from step three would return here, but
					// step three sends its own back key to MainActivity instead.
					startActivity(intent);
				}else{
					moreLoadingError(json.getString("retTipsApp"));
				}
			}catch(Exception e){
				moreLoadingError("网络错误");
			}
			break;
		default:
			moreLoadingError("网络错误");
			break;
		}
	}
	
	private void getCodeCallback(Message msg) {
		switch (msg.what){
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject(""+msg.obj);
				String retcode = json.getString("retcode");
				// Both fields are read before the check. A reply missing either one throws and
				// shows the failure toast, even when retcode is "00".
				String retTipsApp = json.getString("retTipsApp");
				if(retcode.equals("00")){
					Toast.makeText(FindPwdTwoActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FindPwdTwoActivity.this, retTipsApp, Toast.LENGTH_SHORT).show();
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
	
	private void moreLoadingError(String str) {
		Toast.makeText(FindPwdTwoActivity.this, str, Toast.LENGTH_LONG).show();
	}
	
}
