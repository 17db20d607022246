/*
 * Store detail screen that sets up a title bar and opens the service screen when its service row
 * is tapped. onCreate sets the layout, and initView shows the back, share and collect icons, sets
 * their images and the title text. It registers this activity as the click listener for the back
 * image and the service row. initData runs from onResume, so it repeats each time the screen
 * returns to the front. The activity also implements the DataLoader callback, and moreLoadingError
 * shows a short toast.
 */
package com.jalvetec.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.serve.ServeActivity;
import com.jalvetec.util.net.data.DataLoader;

/**
 * 类描述：商户详情页
 * 
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback{
	
	private ImageView returnImg;//返回
	private ImageView shareImg;//分享
	private ImageView menuImg;//一级收藏
	
	private TextView titleTv;//标题
	
	private LinearLayout serveLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_member_activity);
		initView();
	}
	
	private void initView(){
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("商户详情");
		shareImg = (ImageView) findViewById(R.id.shareImg);
		// The share and collect images are set here, so the shared title bar shows this screen's
		// icons.
		shareImg.setImageResource(R.drawable.store_details_share_press);
		shareImg.setVisibility(View.VISIBLE);
		menuImg = (ImageView) findViewById(R.id.menuImg);
		menuImg.setImageResource(R.drawable.store_details_collect_normal);
		menuImg.setVisibility(View.VISIBLE);
		serveLl = (LinearLayout) findViewById(R.id.serveLl);
		serveLl.setOnClickListener(this);
	}
	
	private void initData(){
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including after ServeActivity closes, not only
		// on first creation.
		initData();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only the service row has a branch; any other id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.serveLl:
			Intent intent = new Intent(this,ServeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 网络返回数据
	 */
	@Override
	public void handleCallback(Message msg) {
	}
	
	/**
	 * 网络异常
	 * 
	 * @param message
	 */
	private void moreLoadingError(String message) {
		// Shows the given text as a short Toast on this activity.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
