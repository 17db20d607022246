/*
 * Lets a user pay for a car-wash activity by Alipay or WeChat Pay. onCreate registers the WeChat
 * API, binds the views, and reads the Active from the launching intent, also saving its id, store
 * id and store name to SharedPreference. Tapping submit asks Active.saveOrderByActive to create
 * the order. Every DataLoader reply lands in handleCallback, which picks a parser by the request
 * URL: saveOrderCallback fills the shared Const.memberOrder and starts the chosen payment, and
 * wexinPaySaveOrderCallback turns prepay data into a WeChat PayReq. The Alipay result returns on
 * payhandler, and pay-type picks from the popup return on handler.
 */
package com.jalvetec.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.active.Active;
import com.jalvetec.member.order.Order;
import com.jalvetec.serve.PopPayLoad;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.Utils;
import com.jalvetec.util.alipay.PayResult;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.wxapi.WeixinPay;
import com.jalvetec.util.sys.constant.NetURL;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveWashCarPayActivity extends BaseActivity implements
		View.OnClickListener, DataLoader.HandleCallback {
	private Button submitBtn;
	private ImageView returnImg;
	private TextView titleTv;
	private TextView serveNameTv;
	private TextView storeNameTv;
	private TextView priceTv;
	private TextView payTypeTv;
	private IWXAPI msgApi;
	private Active active;
	/**
	 * Only orderSubmitType is used here: 1 means Alipay and any other value means WeChat. The
	 * order that is actually paid is built later in saveOrderCallback.
	 */
	private Order orderSubmit = new Order();
	/**
	 * Labels for the pay-type popup. They are built on each tap of payTypeTv and read by handler
	 * to turn the picked position into a label.
	 */
	private List<String> list;

	/**
	 * msg.obj holds the picked 1-based position, and the last entry means cancel. For example, obj
	 * 2 sets orderSubmitType to 2 and shows "微信支付", while obj 3 equals list.size() and changes
	 * nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int obj = Integer.parseInt(msg.obj.toString());
			if (obj != list.size()) {
				orderSubmit.orderSubmitType = obj;
				payTypeTv.setText(list.get(obj - 1));
			}

		};
	};
	/**
	 * Parses the raw Alipay result string in msg.obj with PayResult. On success it opens the
	 * confirmation screen with the activity id, store id and store name that its label and buttons
	 * read.
	 */
	private Handler payhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {

				Intent intent = new Intent(ActiveWashCarPayActivity.this,
						ActiveWashPayCarSuccessActivity.class);
				intent.putExtra("activeId", active.activiteInfoId);
				intent.putExtra("storeId", active.storesId);
				intent.putExtra("storeName", active.storesName);
				startActivity(intent);

			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ActiveWashCarPayActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(ActiveWashCarPayActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_pay_activity);
		// initView must run before initData, because initData writes into the TextViews it binds.
		// msgApi is created first so it exists before any WeChat reply is handled.
		initWeixin();
		initView();
		initData();
	}

	/**
	 * Creates the WeChat API object that wexinPaySaveOrderCallback later uses to send the PayReq.
	 */
	private void initWeixin() {
		msgApi = WXAPIFactory.createWXAPI(this, null);
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("洗车卡支付");
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		serveNameTv = (TextView) findViewById(R.id.serveNameTv);
		storeNameTv = (TextView) findViewById(R.id.storeNameTv);
		priceTv = (TextView) findViewById(R.id.priceTv);
		payTypeTv = (TextView) findViewById(R.id.payTypeTv);
		payTypeTv.setOnClickListener(this);
	}

	/**
	 * Requires a Bundle extra "bundle" holding a Serializable "active". Without it, active is null
	 * and the lines below throw.
	 */
	private void initData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		active = (Active) bundle.getSerializable("active");
		SharedPreference share = new SharedPreference(this);
		share.saveStringData("activeId",active.activiteInfoId);
		share.saveStringData("storeId",active.storesId);
		share.saveStringData("storeName",active.storesName);
		serveNameTv.setText(active.activiteName);
		storeNameTv.setText(active.storesName);
		priceTv.setText(active.activiteNewPrice + "元");
		/* 默认支付宝 */
		orderSubmit.orderSubmitType = 1;
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The what codes 0 to 2 are reported as no network, 3 carries the JSON body, and any other
	 * value is a generic network error. On retcode 0 it copies the order number, name and price
	 * from data into a new Const.memberOrder, which the payment code reads, and then pays by
	 * orderSubmitType.
	 */
	private void saveOrderCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject(msg.obj + "");
				Sysout.syso("fuck", "" + json);
				int retcode = json.getInt("retcode");
				if (retcode == 0) {
					JSONObject j = json.getJSONObject("data");
					Const.memberOrder = new Order();
					Const.memberOrder.orderNum = j.getString("activiteNum");
					Const.memberOrder.goodsName = j.getString("activiteName");
					Const.memberOrder.goodName = j.getString("activiteName");
					String price = j.getString("activiteNewPrice");
					// Building the BigDecimal from the string keeps a decimal price such as 19.90
					// exact.
					Const.memberOrder.sumPrice = new BigDecimal(price);
					Const.memberOrder.payTag = 2;
					if (orderSubmit.orderSubmitType == 1) {// 支付宝
						new Order().pay(ActiveWashCarPayActivity.this,
								payhandler, Const.memberOrder);
					} else {// 微信支付
						new WeixinPay().weixinSaveOrder(
								ActiveWashCarPayActivity.this,
								Const.memberOrder, Utils
										.getDeviceUUID(ActiveWashCarPayActivity.this),1);
					}
				} else {
					String errorMessage = json.getString("retTipsApp");
					moreLoadingError(errorMessage);
				}
			} catch (JSONException e) {
				moreLoadingError("网络错误");
			}
			break;
		default:
			moreLoadingError("网络错误");
			break;
		}
	}

	/**
	 * This is the single entry point for DataLoader replies to this activity. The url stored in
	 * the message data decides which parser runs, so a new request from this screen needs a branch
	 * here.
	 */
	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		AppEngine.removeDialog();
		if (NetURL.wexinPaySaveOrder
				.equals(bun.getString("url"))) {
			wexinPaySaveOrderCallback(msg);
		} else {
			saveOrderCallback(msg);
		}
	}

	/**
	 * Uses the same what codes as saveOrderCallback. On retcode 0 it fills a PayReq from data's
	 * prepayid, noncestr, timestamp and sign, adds the fixed app id, partner id and the package
	 * "Sign=WXPay", and sends it through msgApi.
	 */
	private void wexinPaySaveOrderCallback(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject(msg.obj + "");
				Sysout.syso("fuckadfafd", "" + json);
				int retcode = json.getInt("retcode");
				if (retcode == 0) {
					JSONObject j = json.getJSONObject("data");
					PayReq request = new PayReq();
					request.appId = "YOUR_WEIXIN_APP_ID";
					request.partnerId = "YOUR_WEIXIN_PARTNER_ID";
					request.prepayId = j.getString("prepayid");
					request.packageValue = "Sign=WXPay";
					request.nonceStr = j.getString("noncestr");
					request.timeStamp = j.getString("timestamp");
					request.sign = j.getString("sign");
					// Registers the app again right before sending the request.
					msgApi.registerApp("YOUR_WEIXIN_APP_ID");
					msgApi.sendReq(request);
					
					
					 // The activeType key is written only on this WeChat path; the Alipay path
					 // never sets it.
					 SharedPreference share=new SharedPreference(this);
					 // 存储订单类型
					 share.saveStringData("activeType", "2");
					 
					
				} else {
					String errorMessage = json.getString("retTipsApp");
					moreLoadingError(errorMessage);
				}
			} catch (JSONException e) {
				moreLoadingError("网络错误");
			}
			break;
		default:
			moreLoadingError("网络错误");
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
			// Starts order creation. The server reply comes back through handleCallback and then
			// saveOrderCallback.
			new Active().saveOrderByActive(ActiveWashCarPayActivity.this,
					active.activiteInfoId);
			break;
		case R.id.returnImg: {
			finish();
		}
			break;
		case R.id.payTypeTv: {
			// The list is rebuilt on every tap, so its third item, cancel, always sits at
			// list.size(), which is the position handler treats as cancel.
			list = new ArrayList<String>();
			list.add("支付宝");
			list.add("微信支付");
			list.add("取消");
			PopPayLoad popPayLoad = new PopPayLoad(this, handler,list);
			popPayLoad.showAtLocation((View) findViewById(R.id.payTypeTv), Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		}
	}
}
