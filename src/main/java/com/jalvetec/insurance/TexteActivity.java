/*
 * Shows the insurance_activity layout with a back image and a next button, both registered to this
 * activity as click listener. onClick has a case only for returnImg, which finishes the activity,
 * so a tap on nextBtn falls through to the default branch and does nothing.
 */
package com.jalvetec.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;

public class TexteActivity extends BaseActivity implements View.OnClickListener {

	/** 控件 */
	private ImageView returnImg;
	private Button nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_activity);
		initView();
		initData();
	}

	/**
	 * returnImg is made visible here in code, so it is shown regardless of its visibility in the
	 * layout.
	 */
	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(TexteActivity.this);
		returnImg.setVisibility(View.VISIBLE);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(TexteActivity.this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 点击返回键返回主页面 */
		case R.id.returnImg:
			finish();
			break;
		default:
			break;
		}
	}
}
