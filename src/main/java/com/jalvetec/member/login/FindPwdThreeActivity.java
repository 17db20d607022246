/*
 * Last step of password recovery. It reads the new password twice, requires each to be at least 6
 * characters and both to match, then sends the "phone" extra and both values through
 * Member.findPwd. When retcode is "00" it opens MainActivity with Const.mainFragmentTag set to 1.
 * It then logs the member out by saving loginTag 0 and putting new objects in Member.member and
 * Const.memberCar. The return image, the back key and success all open MainActivity with the same
 * tag, instead of going back to step two.
 */
package com.jalvetec.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.MainActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.bean.MemberCar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第三步
 */
public class FindPwdThreeActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback{
	
	private ImageView returnImg;
	private TextView titleTv;
	
	private EditText pwdEt,rpwdEt;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_findpwd_three_activity);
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
		
		pwdEt = (EditText) findViewById(R.id.pwdEt);
		rpwdEt = (EditText) findViewById(R.id.rpwdEt);
	}
	
	private void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submitBtn:
			String pwdString = pwdEt.getText().toString().trim();
			String rpwdString = rpwdEt.getText().toString().trim();
			// Only the lower bound is checked, so a 13-character password is still sent.
			if (pwdString.equals("") || pwdString.length() < 6) {
				Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
			}else if (rpwdString.equals("") || rpwdString.length() < 6) {
				Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
			}else if(!rpwdString.equals(pwdString)){
				Toast.makeText(this, "两次输入密码不一样，请重新输入", Toast.LENGTH_SHORT).show();
				rpwdEt.setText("");
			}else{
				// The "phone" extra was set by FindPwdTwoActivity when the code check succeeded.
				Intent i = getIntent(); 
				View vDialog = LayoutInflater.from(FindPwdThreeActivity.this).inflate(R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
				
				Member member = new Member(this);
				member.findPwd(this, i.getStringExtra("phone"), pwdString, rpwdString);
			}
			break;
		case R.id.returnImg:
			Intent intent = new Intent(FindPwdThreeActivity.this,MainActivity.class);
			// The same three steps also appear in handleCallback and onKeyDown, so every way out
			// of this screen leads to MainActivity with tag 1.
			Const.mainFragmentTag = 1;
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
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
				String retTipsApp = json.getString("retTipsApp");
				if(retcode.equals("00")){
					Toast.makeText(FindPwdThreeActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(FindPwdThreeActivity.this,MainActivity.class);
					Const.mainFragmentTag = 1;
					startActivity(intent);
					// finish only schedules the activity to close, so the logout lines below still
					// run in this call.
					finish();
					
					//退出登陆
					Member.loginTag = 0;
					// loginTag is already 0 here, so 0 is the value saved under the key
					// "loginTag".
					SharedPreference pref = new SharedPreference(this);
					pref.saveIntData("loginTag",Member.loginTag);
					// New objects are used instead of null, so code that reads
					// Member.member.memberId, such as Coupon.getCouponByCode, gets a fresh
					// Member's value instead of a NullPointerException.
					Member.member = new Member();
					Const.memberCar = new MemberCar();
				}else{
					Toast.makeText(FindPwdThreeActivity.this, retTipsApp, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				moreLoadingError("网络错误");
			}
		
			break;
		default:
			moreLoadingError("注册失败");
			break;
		}
	}
	
	private void moreLoadingError(String str) {
		Toast.makeText(FindPwdThreeActivity.this, str, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back get the default handling. Back is handled here by opening
		// MainActivity and finishing.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent(FindPwdThreeActivity.this,MainActivity.class);
		Const.mainFragmentTag = 1;
		startActivity(intent);
		finish();
		return false;
	}
	
}
