package com.jalvetec.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.active.ActiveWashPayCarSuccessActivity;
import com.jalvetec.serve.ServePaySuccessActivity;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.sys.constant.Const;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：成功时按activeType打开服务或活动的支付成功页
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		((TextView) findViewById(R.id.titleTv)).setText("支付结果");
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		SharedPreference share = new SharedPreference(this);
		String activeType = share.getStringData("activeType");
		if (resp.errCode == 0 && "1".equals(activeType)) {
			Const.orderNoPayList.clear();
			Const.orderPayList.clear();
			Const.orderNoPayListPage = Const.orderPayListPage = 1;
			Const.orderNoPayTag = Const.orderPayTag = 0;
			Intent intent = new Intent(this, ServePaySuccessActivity.class);
			intent.putExtra("storeName", share.getStringData("storeName"));
			startActivity(intent);
		} else if (resp.errCode == 0 && "2".equals(activeType)) {
			Intent intent = new Intent(this, ActiveWashPayCarSuccessActivity.class);
			intent.putExtra("activeId", share.getStringData("activeId"));
			intent.putExtra("storeId", share.getStringData("storeId"));
			intent.putExtra("storeName", share.getStringData("storeName"));
			startActivity(intent);
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
