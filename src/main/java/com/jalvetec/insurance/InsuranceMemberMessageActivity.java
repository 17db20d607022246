/*
 * Collects the policyholder's name, ID number and phone number, plus an optional driver name and a
 * region choice, prefilled from the shared Member.member object. On submit it writes the values
 * back into that same object and opens InsuranceMessageConfirmActivity, which reads them from
 * there. onClick checks the fields in order: name, ID, phone, then driver name only when its
 * checkbox is ticked. The first empty field shows a toast and stops the submit. The two checkboxes
 * keep state between clicks: one toggles the driver-name field, the other sets
 * driverRegionalismString, which is read only at submit.
 */
package com.jalvetec.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;

/**
 * 车各种车主信息
 */
public class InsuranceMemberMessageActivity extends BaseActivity implements View.OnClickListener {
	/** 控件 */
	private ImageView returnImg;
	private TextView titleTv;
	private EditText toubaoNameEt, toubaoIdEt, toubaoPhoneEt, driverNameEt;
	private CheckBox driverNameCb, driverRegionalismCb;
	private Button submitBtn;
	/** 车主户籍 */
	private String driverRegionalismString;
	private Handler handler = new Handler() {};

	/** 页面初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_member_message_activity);
		// Keeps the soft keyboard hidden when the screen opens, even though several EditTexts are
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initView must run before initData, because initData writes into the EditText fields that
		// initView looks up; reversed, those fields would still be null.
		initView();
		initData();
	}

	/** 初始化view */
	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(InsuranceMemberMessageActivity.this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("车主信息");
		toubaoNameEt = (EditText) findViewById(R.id.toubaoNameEt);
		toubaoIdEt = (EditText) findViewById(R.id.toubaoIdEt);
		toubaoPhoneEt = (EditText) findViewById(R.id.toubaoPhoneEt);
		driverNameCb = (CheckBox) findViewById(R.id.driverNameCb);
		driverNameEt = (EditText) findViewById(R.id.driverNameEt);
		driverRegionalismCb = (CheckBox) findViewById(R.id.driverRegionalismCb);
		driverNameCb.setOnClickListener(InsuranceMemberMessageActivity.this);
		driverRegionalismCb.setOnClickListener(InsuranceMemberMessageActivity.this);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(InsuranceMemberMessageActivity.this);

	}

	/** 填写用户信息 */
	private void initData() {
		// Member.member is a static shared instance, so the text shown here is whatever an earlier
		// screen or an earlier submit of this one left in it.
		Member member = Member.member;
		toubaoNameEt.setText(member.nickname);
		toubaoIdEt.setText(member.identityCard);
		toubaoPhoneEt.setText(member.mobilePhone);
		System.out.println("wan cheng");
	}

	@Override
	public void onClick(View v) {
		Member member = null;
		switch (v.getId()) {
		/* 提交车主信息 */
		case R.id.submitBtn:
			// Trimming makes whitespace-only input count as empty: "   " becomes "" and triggers
			// the toast, leaving Member.member untouched.
			String toubaoNameString = toubaoNameEt.getText().toString().trim();
			if (toubaoNameString.equals("")) {
				Toast.makeText(this, "请输入车主姓名", Toast.LENGTH_SHORT).show();
				break;
			} else {
				String toubaoIdString = toubaoIdEt.getText().toString().trim();
				if (toubaoIdString.equals("")) {
					Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
					break;
				} else {
					String toubaoPhoneString = toubaoPhoneEt.getText().toString().trim();
					if (toubaoPhoneString.equals("")) {
						Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
						break;
					} else {
						String driverNameString = driverNameEt.getText().toString().trim();
						// The driver name is required only while driverNameCb is ticked; when it
						// is unticked, whatever text the field holds, empty or not, is still saved
						// to carName below.
						if (driverNameCb.isChecked() && driverNameString.equals("")) {
							Toast.makeText(this, "请输入驾驶员姓名", Toast.LENGTH_SHORT).show();
							break;
						} else {
							/* 保存用户填写信息 */
							member = Member.member;
							member.nickname = toubaoNameString;
							member.identityCard = toubaoIdString;
							member.mobilePhone = toubaoPhoneString;
							member.carName = driverNameString;
							// driverRegionalismString is assigned only by clicks on
							// driverRegionalismCb, so if that box was never clicked it still holds
							// its Java default, null.
							member.carRegionalism = driverRegionalismString;
							/* 界面跳转 */
							Intent intent = new Intent(InsuranceMemberMessageActivity.this, InsuranceMessageConfirmActivity.class);
							startActivity(intent);
						}
					}
				}
			}
			break;
		case R.id.driverNameCb:
			if (driverNameCb.isChecked()) {
				driverNameEt.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the field's space in the layout and leaves its text in place.
				driverNameEt.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.driverRegionalismCb:
			if (driverRegionalismCb.isChecked()) {
				driverRegionalismString = "省内";
			} else {
				driverRegionalismString = "未指定";
			}
			break;
		/* 点击返回键返回主页面 */
		case R.id.returnImg:
			finish();
			break;
		default:
			break;
		}
	}

}
