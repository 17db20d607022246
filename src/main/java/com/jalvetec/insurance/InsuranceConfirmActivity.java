/*
 * Shows the policy-confirmation screen: it sets the title, shows the back arrow and closes when
 * that arrow is tapped.
 */
package com.jalvetec.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;

/**
 * 确认保单
 */
public class InsuranceConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleTv;
	private ImageView returnImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_confirm_activity);
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("确认保单");
	}

	private void initData() {

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The back arrow is the only view wired to this listener, so any other id falls through to
		// the default case.
		switch (v.getId()) {
		// 返回
		case R.id.returnImg:
			finish();
			break;

		default:
			break;
		}
	}

}
