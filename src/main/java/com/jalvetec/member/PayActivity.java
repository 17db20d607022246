/*
 * Shows a screen titled "搞活动" with only a back button that closes it. onCreate inflates the
 * layout, wires the back image and calls initData, which currently does nothing.
 */
package com.jalvetec.member;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;

public class PayActivity extends BaseActivity implements View.OnClickListener {
	// 返回
	private ImageView returnImg;
	// 标题
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the insurance_two_activity layout and does not have a layout of its own.
		setContentView(R.layout.insurance_two_activity);
		initView();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 返回
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		// 标题
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("搞活动");
		
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			this.finish();
			break;
		}
	}

}
