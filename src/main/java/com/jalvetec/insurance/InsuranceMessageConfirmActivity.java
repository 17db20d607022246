/*
 * Shows a read-only summary built from two shared static objects. Owner and driver data come from
 * Member.member, which InsuranceMemberMessageActivity fills on submit. Car plate, engine and frame
 * numbers come from Const.memberCar, which InsuranceSelectActivity writes. The region and
 * driver-name rows keep their layout visibility unless the matching Member field is non-empty, in
 * which case they are made visible. onClick reacts only to returnImg, which finishes the activity.
 */
package com.jalvetec.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.bean.MemberCar;

/**
 * 确认保单界面
 */

public class InsuranceMessageConfirmActivity extends BaseActivity implements View.OnClickListener {

	/** 控件 */
	private ImageView returnImg;
	private TextView titleTv;
	private Button submitBtn;
	/** 手机、身份证等 */
	private TextView memberNameTv, memberPhoneTv, memberIdTv;
	/** 车牌号、发动机号、车架号 */
	private TextView carNumTv, carEngineTv, carRackTv;
	private TextView carNameTv;
	/** 户籍 */
	private TextView carRegionalismTv;
	/** 户籍和车名 */
	private LinearLayout carRegionalismLl, carNameLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_confirm_activity);
		initView();
		initData();
	}

	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(InsuranceMessageConfirmActivity.this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("确认保单");
		memberNameTv = (TextView) findViewById(R.id.memberNameTv);
		memberPhoneTv = (TextView) findViewById(R.id.memberPhoneTv);
		memberIdTv = (TextView) findViewById(R.id.memberIdTv);
		carNameLl = (LinearLayout) findViewById(R.id.carNameLl);
		carNameTv = (TextView) findViewById(R.id.carNameTv);
		carRegionalismLl = (LinearLayout) findViewById(R.id.carRegionalismLl);
		carRegionalismTv = (TextView) findViewById(R.id.carRegionalismTv);
		carNumTv = (TextView) findViewById(R.id.carNumTv);
		carEngineTv = (TextView) findViewById(R.id.carEngineTv);
		carRackTv = (TextView) findViewById(R.id.carRackTv);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(InsuranceMessageConfirmActivity.this);
	}

	/** 初始化用户标注信息 */
	private void initData() {
		// Reads the same static instance the member-message screen wrote into, so the values shown
		// are those from its last successful submit.
		Member member = Member.member;
		memberNameTv.setText(member.nickname);
		memberPhoneTv.setText(member.mobilePhone);
		memberIdTv.setText(member.identityCard);
		carNameTv.setText(member.carName);
		String temp = member.carRegionalism;
		// A null or empty region leaves carRegionalismLl as the layout defines it; e.g. "省内" makes
		// the row visible and shows that text.
		if (temp != null && !temp.equals("")) {
			carRegionalismLl.setVisibility(View.VISIBLE);
			carRegionalismTv.setText(member.carRegionalism);
		}
		if (!member.carName.equals("")) {
			carNameLl.setVisibility(View.VISIBLE);
			carNameTv.setText(member.carName);
		}
		// Const.memberCar is a shared static object; InsuranceSelectActivity stores the engine and
		// frame numbers into it before this screen can be reached.
		MemberCar memberCar = Const.memberCar;
		carNumTv.setText(memberCar.plateNumber);
		carEngineTv.setText(memberCar.carEngine);
		carRackTv.setText(memberCar.carRack);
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
