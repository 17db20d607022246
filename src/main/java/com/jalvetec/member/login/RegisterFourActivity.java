/*
 * Final registration screen: it offers to add car info through MemberCarActivity or to go back to
 * MainActivity, and the back key also opens MainActivity. No data is read or sent here.
 */
package com.jalvetec.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.MainActivity;
import com.jalvetec.R;
import com.jalvetec.member.car.MemberCarActivity;
import com.jalvetec.util.sys.constant.Const;

/**
 * 注册4
 */
public class RegisterFourActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleTv;// 标题
	private Button carBtn;// 添加租车信息
	private Button clearBtn;// 清空

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register_four_activity);
		initView();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		titleTv = (TextView) findViewById(R.id.titleTv);

		titleTv.setText("注册成功");

		carBtn = (Button) findViewById(R.id.carBtn);
		carBtn.setOnClickListener(this);
		clearBtn = (Button) findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:// 返回
			Intent i = new Intent(RegisterFourActivity.this, MainActivity.class);
			startActivity(i);
			break;
		// The clear button only opens MainActivity; nothing on this screen is erased.
		case R.id.clearBtn:// 清空
			Intent i2 = new Intent(RegisterFourActivity.this, MainActivity.class);
			startActivity(i2);
			break;
		case R.id.carBtn:// 添加租车信息
			Intent i3 = new Intent(RegisterFourActivity.this,
					MemberCarActivity.class);
			startActivity(i3);
			break;
		}
	}// 结束

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets Const.mainFragmentTag to 1 before opening MainActivity; the clear
		// button opens it without touching the tag.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(RegisterFourActivity.this, MainActivity.class);
			Const.mainFragmentTag = 1;
			startActivity(i);
		}
		// The superclass onKeyDown is not called, and false is returned for every key, including
		// back.
		return false;
	}
}
