/*
 * Starts the query service with app credentials, then builds a fixed car record on a background
 * thread and asks `WeizhangClient` for its violations. The response is only written to the log,
 * and the screen shows nothing but its title. The city picked in `CityActivity` replaces the
 * built-in city id when one has been chosen.
 */
package com.jalvetec.weizhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.Sysout;
import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.WeizhangIntentService;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;

public class WeiZhangActivity extends BaseActivity implements View.OnClickListener{
	private ImageView returnImg;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_finish_activity);

		initView();
		initData();
	}
	
	private void initView(){
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("违章结果");
		
		// The service is started here in `initView`, which `onCreate` calls before `initData`
		// sends the query.
		Intent weizhang = new Intent(this, WeizhangIntentService.class);
		weizhang.putExtra("appId", 0);
		weizhang.putExtra("appKey", "YOUR_APP_KEY");
		startService(weizhang);
	}
	
	private void initData(){
		// `getWeizhang` blocks on the network, which Android does not allow on the main thread, so
		// it runs on a plain thread.
		new Thread(){
			@Override
			public void run() {
				CarInfo car = new CarInfo();
				car.setChepai_no("粤B12345");
				car.setChejia_no("123456");
				car.setEngine_no("");
				car.setRegister_no("");
				car.setCity_id(109);
				// city_id must be a digit string. With no city picked it is null, and city 109
				// above is kept.
				if (Config.city.city_id != null) {
					car.setCity_id(Integer.parseInt(Config.city.city_id));
				}
				// The result is used only for logging; nothing is posted back to the UI thread.
				WeizhangResponseJson info = WeizhangClient.getWeizhang(car);
				Sysout.syso("info.toJson()", info.toJson());
				Sysout.syso("status", info.getStatus());
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;
		}
	}

}
