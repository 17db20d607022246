/*
 * Shows the about screen: a back image that closes it, a fixed title, the installed version name
 * read from Utils.getVersionName(), and a feedback button that opens FeedbackActivity. It
 * implements DataLoader.HandleCallback but starts no request, so the callback and initData do
 * nothing.
 */
package com.jalvetec.member.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.data.DataLoader;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener,
		DataLoader.HandleCallback {

	private ImageView returnImg;
	private TextView titleTv, versionTv;
	private Button feekbackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_about_activity);
		initView();
	}

	private void initView() {
		// 返回
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		// 标题
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("关于车易保");
		// 意见反馈
		feekbackBtn = (Button) findViewById(R.id.feekbackBtn);
		feekbackBtn.setOnClickListener(this);
		// 版本
		versionTv = (TextView) findViewById(R.id.versionTv);
		// The label is the version prefix followed by the raw version name string, set once when
		// the view is built.
		versionTv.setText("版本：" + Utils.getVersionName());
	}

	private void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;
		// FeedbackActivity is started on top of this screen without finishing it, so leaving
		// feedback returns here.
		case R.id.feekbackBtn:
			Intent intent = new Intent(this,FeedbackActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Required by DataLoader.HandleCallback; nothing on this screen issues a request, so there is
	 * no message to handle.
	 */
	@Override
	public void handleCallback(Message msg) {
		
	}
	
	
	// ************** 方法区 *****************

	private void moreLoadingError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

}
