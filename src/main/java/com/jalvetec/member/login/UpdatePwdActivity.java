/*
 * Lets a signed-in member change the password. onClick checks the three trimmed inputs, shows a
 * loading dialog, and passes the old, new and confirmed passwords to Member.pwdUpdate along with
 * this activity. handleCallback then acts on msg.what. On a zero retcode it clears the static
 * Member and Const state, stores login tag 2 in SharedPreference and opens MainActivity. Every
 * other outcome only shows a toast and leaves the screen open.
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
import com.jalvetec.MainActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.bean.MemberCar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity  implements View.OnClickListener, DataLoader.HandleCallback{
	private ImageView returnImg;
	private TextView titleTv;
	/**
	 * Holds the old password, the new password and its confirmation; all three are trimmed before
	 * any check.
	 */
	private EditText oldPwdEt, pwdEt, enterPwdEt;
	private Button submitBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_update_pwd_activity);

		initView();
		initData();
	}
	
	private void initView(){
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		oldPwdEt = (EditText) findViewById(R.id.oldPwdEt);
		pwdEt = (EditText) findViewById(R.id.pwdEt);
		enterPwdEt = (EditText) findViewById(R.id.enterPwdEt);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}
	private void initData(){
		titleTv.setText("修改密码");
	}

	@Override
	public void handleCallback(Message msg) {
		// The dialog opened in onClick is dismissed before the switch, so every msg.what value,
		// including default, closes it.
		AppEngine.removeDialog();
		switch (msg.what) {
		// Codes 0, 1 and 2 share one no-network toast; only code 3 carries a server reply in
		// msg.obj.
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				Sysout.syso("000", "" + json);
				// retcode is read as an int here, and any value other than 0 shows the server's
				// retTipsApp text instead.
				if (json.getInt("retcode") == 0) { // 成功
					Intent intent = new Intent(this,MainActivity.class);
					Const.mainFragmentTag = 1;
					startActivity(intent);
					// The signed-in member and car are replaced with empty instances, and loginTag
					// 2 is written both to Member and to SharedPreference under the key loginTag.
					Member.member = new Member();
					Const.memberCar = new MemberCar();
					Member.loginTag = 2;
					new SharedPreference(this).saveIntData("loginTag", Member.loginTag);
					
					Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
				} else {
					moreLoadingError(json.getString("retTipsApp"));
				}
			} catch (JSONException e) {
				// A malformed reply is logged and shown as a network error. The dialog is already
				// gone.
				e.printStackTrace();
				moreLoadingError("网络错误");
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;
		case R.id.submitBtn:
			String oldPwdString = oldPwdEt.getText().toString().trim();
			String pwdString = pwdEt.getText().toString().trim();
			String enterPwdString = enterPwdEt.getText().toString().trim();
			// Checks run in order: old, new, confirm, then equality. The first failure shows a
			// toast and returns before any dialog or request. A field passes with 6 or more
			// characters after trimming, so an entry of 7 spaces trims to empty and is rejected.
			if(oldPwdString == null || oldPwdString.equals("") || oldPwdString.length() < 6){
				Toast.makeText(UpdatePwdActivity.this, "请输入6-12位旧密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(pwdString == null || pwdString.equals("") || pwdString.length() < 6){
				Toast.makeText(UpdatePwdActivity.this, "请输入6-12位新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(enterPwdString == null || enterPwdString.equals("") || enterPwdString.length() < 6){
				Toast.makeText(UpdatePwdActivity.this, "请再次输入6-12位新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!pwdString.equals(enterPwdString)){
				Toast.makeText(UpdatePwdActivity.this, "两次输入的密码不一致，", Toast.LENGTH_SHORT).show();
				return;
			}
			View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
			AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
			new Member().pwdUpdate(UpdatePwdActivity.this, oldPwdString, pwdString, enterPwdString);
			break;

		default:
			break;
		}
	}
}
