/*
 * Shows the check code and its QR image for a paid order, using the order number in
 * Const.memberOrder set by the pay screen. initData opens a loading dialog and requests the code
 * through Order.getCheckCode, and handleCallback closes it and fills the text and the image. The
 * codeDetails extra only picks the title. The return button, the submit button and the back key
 * all open MainActivity with Const.mainFragmentTag set to 1.
 */
package com.jalvetec.serve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.MainActivity;
import com.jalvetec.R;
import com.jalvetec.member.order.Order;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;

import org.json.JSONObject;

public class ServePaySuccessActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback{

	private ImageView returnImg,checkCodeImg;
	private TextView titleTv, storeNameTv,checkCodeTv;
	private Button submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_serve_pay_success_activity);
		initView();
		initData();
	}
	
	private void initView() {
		returnImg = (ImageView)findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		titleTv = (TextView)findViewById(R.id.titleTv);
		checkCodeImg = (ImageView)findViewById(R.id.checkCodeImg);
		checkCodeTv = (TextView)findViewById(R.id.checkCodeTv);
		storeNameTv = (TextView)findViewById(R.id.storeNameTv);
		
		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}

	private void initData() {
		titleTv.setText("支付成功");
		View v = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(v, this, R.id.loadingImg, R.anim.loading,
				R.style.loading_dialog, R.color.white);
		// Const.memberOrder must be set before this screen starts, or reading orderNum throws.
		new Order().getCheckCode(this, Const.memberOrder.orderNum);
		storeNameTv.setText(this.getIntent().getStringExtra("storeName"));
		
		// "1" gives the code details title, "2" and "3" give the used title, and "0" or a missing
		// extra keeps the payment success title set above.
		if(getIntent().getStringExtra("codeDetails") != null ){
			if(getIntent().getStringExtra("codeDetails").equals("1")){
				titleTv.setText("消费码详情");
			}else if(getIntent().getStringExtra("codeDetails").equals("2")){
				titleTv.setText("使用成功");
			}else if(getIntent().getStringExtra("codeDetails").equals("3")){
				titleTv.setText("使用成功");
			}else if(getIntent().getStringExtra("codeDetails").equals("0")){
				titleTv.setText("支付成功");
			}
			
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		// Removed before the switch so the loading dialog closes on every reply.
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				Sysout.syso("wo qu", "" + json);
				
				// Unlike the pay screen, retcode is compared as the string "00", not as an int.
				if (json.getString("retcode").equals("00")) {
					JSONObject data = json.getJSONObject("data");
					checkCodeTv.setText(data.getString("checkCode"));
					// The qrcode value is loaded by Glide as an image source into checkCodeImg.
					Glide.with(this).load(data.getString("qrcode")).centerCrop().crossFade().into(checkCodeImg);
				} else {
					moreLoadingError(json.getString("retTipsDev"));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}

	}
	
	

	private void moreLoadingError(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			Intent intent = new Intent(this,MainActivity.class);
			// Sets the shared tag before starting MainActivity so it can read which fragment to
			// show.
			Const.mainFragmentTag= 1;
			startActivity(intent);
			break;
		case R.id.returnImg:
			Intent intentR = new Intent(this,MainActivity.class);
			Const.mainFragmentTag= 1;
			startActivity(intentR);
			
			break;
		}
	}
	
	// The back key goes back to the main screen
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is taken over; every other key keeps its default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent(this, MainActivity.class);
		Const.mainFragmentTag = 1;
		startActivity(intent);
		return false;

	}


}
