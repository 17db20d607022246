/*
 * Shows the confirmation screen after a car-wash activity payment succeeds. onResume fills the
 * store label from the "storeName" extra. The submit button opens MemberActiveDetailsActivity and
 * forwards the activity id and store id. Both the return icon and the back key set
 * Const.mainFragmentTag to 1 and open MainActivity instead of going back to the payment screen.
 */
package com.jalvetec.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.MainActivity;
import com.jalvetec.R;
import com.jalvetec.member.active.MemberActiveDetailsActivity;
import com.jalvetec.util.sys.constant.Const;

public class ActiveWashPayCarSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private Button submitBtn;
	private ImageView returnImg;
	private TextView titleTv;
	private TextView checkCodeTv;
	private ImageView checkCodeImg;
	private TextView storeNameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_pay_wash_car_success_activity);
		initView();
	}

	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("支付成功");
		checkCodeImg = (ImageView) findViewById(R.id.checkCodeImg);
		checkCodeTv = (TextView) findViewById(R.id.checkCodeTv);
		storeNameTv = (TextView) findViewById(R.id.storeNameTv);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * Called from onResume, so the label is refreshed each time the screen comes back to the
	 * foreground. If the extra is missing, "null" is shown after the prefix.
	 */
	private void initData() {
		storeNameTv.setText("支持商户：" + getIntent().getStringExtra("storeName"));
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		initData();
		
	}

	private void moreLoadingError(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn: {
			Intent intent = new Intent(this, MemberActiveDetailsActivity.class);
			// The incoming "activeId" extra is passed on under the key "activiteId".
			intent.putExtra("activiteId", getIntent().getStringExtra("activeId"));

			intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
			startActivity(intent);
		}
			break;
		case R.id.returnImg: {
			Intent intent = new Intent(this, MainActivity.class);
			// Sets the shared Const.mainFragmentTag before opening MainActivity. The back-key path
			// in onKeyDown does the same.
			Const.mainFragmentTag = 1;
			startActivity(intent);
		}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			Const.mainFragmentTag = 1;
			startActivity(intent);
			// super.onKeyDown is skipped for the back key, so Activity's default back handling
			// does not run from here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
