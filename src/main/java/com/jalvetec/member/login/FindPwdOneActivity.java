/*
 * First step of password recovery. It checks that the phone entry is 11 characters long, shows a
 * loading dialog and calls Member.getFindPwdCode. handleCallback removes the dialog, and when
 * retcode is "00" it opens FindPwdTwoActivity with the number as the "phone" extra. This screen is
 * not finished, so going back from step two returns here.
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
 * 找回密码第一步
 */
public class FindPwdOneActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback{
	
	private ImageView returnImg;
	private TextView titleTv;
	
	private Button submitBtn;
	private EditText phoneEt;
	/**
	 * Kept as a field so handleCallback can pass on the number that was actually submitted.
	 */
	private String phoneString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_findpwd_one_activity);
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
		
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	
	private void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submitBtn:
			phoneString = phoneEt.getText().toString().trim();
			// Only the length is checked, not the characters. A 7-character entry is rejected,
			// while any 11-character entry is sent.
			if (phoneString.equals("") || phoneString.length() !=11) {
				Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
			}else{
				View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
				
				Member member = new Member();
				member.getFindPwdCode(this, phoneString);
			}
			break;
		case R.id.returnImg:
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
				// Both fields are read before retcode is compared. A reply without retTipsApp
				// therefore throws even on success and shows the failure toast from the catch
				// block.
				String retcode = json.getString("retcode");
				String retTipsApp = json.getString("retTipsApp");
				if(retcode.equals("00")){
					Toast.makeText(FindPwdOneActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(FindPwdOneActivity.this,FindPwdTwoActivity.class);
					intent.putExtra("phone", phoneString);
					// The phone extra is the only data step two gets. It uses it both to resend
					// and to check the code.
					startActivity(intent);
				}else{
					Toast.makeText(FindPwdOneActivity.this, retTipsApp, Toast.LENGTH_SHORT).show();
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
		Toast.makeText(FindPwdOneActivity.this, str, Toast.LENGTH_LONG).show();
	}
	
}
