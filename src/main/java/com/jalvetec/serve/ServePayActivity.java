/*
 * Lets a member pay for one serve, either as a new order built from the Serve in the launching
 * intent's bundle or, when the intent extra inentTag is "1", as an existing Order passed in that
 * same bundle. The user picks a pay type and a coupon, and submit either saves a new order through
 * Member.saveOrder or goes straight to payment. Server replies arrive in handleCallback, which
 * dispatches on the request URL stored in the message data. A positive total is paid through
 * Order.pay with payhandler for type 1 or through WeixinPay for type 2, and a zero total goes to
 * Member.servePay. Results update shared static state in Const, including memberOrder, which the
 * success screen reads.
 */
package com.jalvetec.serve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.member.coupon.Coupon;
import com.jalvetec.member.coupon.CouponActivity;
import com.jalvetec.member.order.Order;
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

public class ServePayActivity  extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback{

	private ImageView returnImg;
	private TextView titleTv,serveNameTv,storeNameTv,priceTv,totalPriceTv,payTypeTv;
	private LinearLayout couponLl;
	private TextView couponTv;
	private List<Coupon> couponList;
	private StringBuffer sb;
	private Serve serve;
	/**
	 * Pay type labels for the popup, addressed 1-based: positions 1 and 2 are the pay types and
	 * position 3, equal to list.size(), is the cancel entry.
	 */
	private List<String> list;
	private Button clearBtn, submitBtn;
	private IWXAPI msgApi ; 
	/**
	 * Defaults sent to saveOrder when no coupon is picked; couponPrice is parsed with new
	 * BigDecimal, so it must stay a numeric string.
	 */
	private String couponId= "0";
	private String couponPrice = "0";
	/**
	 * Only orderSubmitType is used here; it holds the chosen pay type and is also read as a
	 * 1-based index into list.
	 */
	private Order orderSubmit = new Order();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_serve_pay_activity);
		initWeiXin();
		initView();
		initData();
	}
	
	private void initWeiXin() {
		msgApi = WXAPIFactory.createWXAPI(this, null);  
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	private void initView() {
		returnImg = (ImageView)findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		
		titleTv = (TextView)findViewById(R.id.titleTv);
		titleTv.setText("订单支付");
		
		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		serveNameTv = (TextView)findViewById(R.id.serveNameTv);
		storeNameTv = (TextView)findViewById(R.id.storeNameTv);
		priceTv = (TextView)findViewById(R.id.priceTv);
		totalPriceTv = (TextView)findViewById(R.id.totalPriceTv);
		payTypeTv = (TextView)findViewById(R.id.payTypeTv);
		payTypeTv.setOnClickListener(this);
		couponLl = (LinearLayout)findViewById(R.id.couponLl);
		couponLl.setOnClickListener(this);
		couponTv = (TextView)findViewById(R.id.couponTv);
		clearBtn = (Button)findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(this);
		
	}

	private void initData() {
			// The bundle must hold a Serve under "serve" or the next lines throw; "order" is only
			// read when inentTag is "1".
			Bundle bundle =this.getIntent().getBundleExtra("bundle");
			serve = (Serve) bundle.getSerializable("serve");
			Order order =  (Order) bundle.getSerializable("order");
			SharedPreference share = new SharedPreference(this);
			share.saveStringData("storeName", serve.storeName);
			serveNameTv.setText(serve.serviceName);
			storeNameTv.setText(serve.storeName);
			priceTv.setText(serve.newPrice+"元");
			totalPriceTv.setText(serve.newPrice+"元");
			// Defaults to type 1, so submitting without opening the popup uses the first pay type.
			orderSubmit.orderSubmitType = 1;
			list = new ArrayList<String>();
			list.add("支付宝");
			list.add("微信支付");
			list.add("取消");
			
			if(getIntent().getStringExtra("inentTag") != null &&
					getIntent().getStringExtra("inentTag").equals("1")){
				// For an existing order its orderSource becomes the pay type and picks the label,
				// so orderSource 2 shows list.get(1).
				orderSubmit.orderSubmitType = order.orderSource;
				payTypeTv.setText(list.get(orderSubmit.orderSubmitType-1));
				couponId = order.couponId;
				couponTv.setText(order.couponPrice+"元");
				couponId = order.couponId;
				couponPrice = order.couponPrice;
				// The total is the serve price minus the coupon, floored at zero: newPrice 30 with
				// coupon "5" gives 25, while coupon "40" gives -10, which is shown as 0.
				BigDecimal countBig=new BigDecimal(1);
				BigDecimal price = serve.newPrice.multiply(countBig).subtract( new BigDecimal(couponPrice));
				if(price.compareTo(new BigDecimal(0)) == -1){
					price = new BigDecimal(0);
				}
				totalPriceTv.setText(price + "元");
				
			}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	// Receives the position picked in the pay type popup; the last entry means cancel
	private Handler handler = new Handler() {

		// msg.obj carries the 1-based position as text: picking 2 sets type 2 and shows
		// list.get(1), while picking 3 equals list.size() and keeps the previous choice.
		public void handleMessage(Message msg) {
			
			int position = Integer.parseInt(msg.obj.toString());
			if(position!= list.size()){
				orderSubmit.orderSubmitType = position ;
				payTypeTv.setText(list.get(position-1));
			}
		}
	};
	
	private Handler payhandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj must be the result string PayResult parses; only status 9000 opens the
			// success screen, 8000 just shows a pending toast and every other status shows a
			// failure toast.
			PayResult payResult = new PayResult((String) msg.obj);

			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				// Resets the cached order lists and their page and tag in Const before leaving, so
				// the shared list state starts over from page 1.
				Const.orderNoPayList.clear();
				Const.orderPayList.clear();
				Const.orderNoPayListPage = Const.orderPayListPage = 1;
				Const.orderNoPayTag = Const.orderPayTag = 0;
				Intent intent = new Intent(ServePayActivity.this, ServePaySuccessActivity.class);
				intent.putExtra("storeName", serve.storeName);
				startActivity(intent);
			
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(ServePayActivity.this, "支付结果确认中",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ServePayActivity.this, "支付失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Handles the saveOrder reply: what 0 to 2 means no network, 3 carries the JSON body, and any
	 * other value is treated as a network error.
	 */
	private void saveOrderCallback(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			AppEngine.removeDialog();
			break;

		case 3:
			try {
				// Concatenating with "" turns a null obj into the text null, which fails to parse
				// and lands in the JSONException branch.
				JSONObject json = new JSONObject("" + msg.obj);
				Sysout.syso("fuck", "" + json);
				if (json.getInt("retcode") == 0) {
					Order order = JSON.parseObject("" + json.getJSONObject("data"), Order.class);
					// Stored in Const before paying because ServePaySuccessActivity reads the
					// order number from Const.memberOrder.
					Const.memberOrder = order;
					
					// compareTo returning 1 means strictly above zero; a zero total skips external
					// payment.
					if(order.sumPrice.compareTo(new BigDecimal(0)) == 1){
						
						// The Alipay path closes the loading dialog here, while the WeChat path
						// leaves it open until wexinPaySaveOrderCallback removes it; a type other
						// than 1 or 2 starts no payment at all.
						if(orderSubmit.orderSubmitType == 1){
							AppEngine.removeDialog();
							Const.memberOrder.payTag = 1;
							Const.orderNoPayList.clear();
							Const.orderNoPayListPage = 1;
							Const.orderNoPayTag = 0;
							new Order().pay(ServePayActivity.this, payhandler, order);//支付宝
							
						}else if(orderSubmit.orderSubmitType == 2){
							new WeixinPay().weixinSaveOrder(this,order,Utils.getDeviceUUID(this),0);//微信
						}
					}else{
						// With nothing to pay, the order is completed by its order number through
						// Member.servePay.
						new Member().servePay(this, order.orderNum);
					}
				} else {
					AppEngine.removeDialog();
					moreLoadingError(json.getString("retTipsApp"));
				}
			} catch (JSONException e) {
				AppEngine.removeDialog();
				moreLoadingError("网络错误");
			}
			break;

		default:
			AppEngine.removeDialog();
			moreLoadingError("网络错误");
			break;
		}

	}
	
	/**
	 * The dialog is removed before the switch, so every outcome closes it; retcode 0 opens the
	 * success screen with codeDetails "0".
	 */
	private void savePayCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;

		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				Sysout.syso("fuckadfafd", "" + json);
				if (json.getInt("retcode") == 0) {
					Intent intent = new Intent(this, ServePaySuccessActivity.class);
					intent.putExtra("storeName", serve.storeName);
					intent.putExtra("codeDetails", "0");
					startActivity(intent);
				} else {
					moreLoadingError(json.getString("retTipsApp"));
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
	
	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		
		if(NetURL.saveOerder.equals(bun.getString("url"))){
			this.saveOrderCallback(msg);
		}else if(NetURL.closeOrderById.equals(bun.getString("url"))){
			this.closeOrderCallback(msg);
		}else if(NetURL.wexinPaySaveOrder.equals(bun.getString("url"))){
			wexinPaySaveOrderCallback(msg);
		}else{
			this.savePayCallback(msg);
		}
	
	}
	
	/**
	 * Handles the WeixinPay order reply by building a PayReq from the returned data and handing it
	 * to the WeChat SDK through msgApi.
	 */
	private void wexinPaySaveOrderCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;

		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				Sysout.syso("fuckadfafd", "" + json);
				if (json.getInt("retcode") == 0) {
					JSONObject data = json.getJSONObject("data");
					// A missing prepayid, noncestr, timestamp or sign key throws JSONException and
					// shows the network error toast instead of sending the request.
					PayReq req = new PayReq();
					req.appId = "YOUR_WEIXIN_APP_ID";
					req.partnerId = "YOUR_WEIXIN_PARTNER_ID";
					req.prepayId = data.getString("prepayid");
					req.packageValue = "Sign=WXPay";
					req.nonceStr = data.getString("noncestr");
					req.timeStamp = data.getString("timestamp");
					req.sign = data.getString("sign");
					msgApi.registerApp("YOUR_WEIXIN_APP_ID");
					msgApi.sendReq(req);
					new SharedPreference(this).saveStringData("activeType", "1");
				} else {
					moreLoadingError(json.getString("retTipsApp"));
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
	 * On retcode 0 it resets only the unpaid order list state in Const and closes this screen; any
	 * failure leaves the screen open with a toast.
	 */
	private void closeOrderCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;

		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				Sysout.syso("fuckadfafd", "" + json);
				if (json.getInt("retcode") == 0) {
					Toast.makeText(this, "订单已取消", Toast.LENGTH_SHORT).show();
					Const.orderNoPayList.clear();
					Const.orderNoPayListPage = 1;
					Const.orderNoPayTag = 0;
					finish();
				} else {
					moreLoadingError(json.getString("retTipsApp"));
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
		case R.id.returnImg:
			this.finish();
			break;
		case R.id.submitBtn:
			if(getIntent().getStringExtra("inentTag") != null &&
				getIntent().getStringExtra("inentTag").equals("1")){
				// Re-reads the existing order from the intent and rebuilds sumPrice from its
				// disPrice text, so a disPrice of "12.50" pays 12.50 and "0" goes to servePay.
				Order  order = (Order) this.getIntent().getBundleExtra("bundle").getSerializable("order");
				order.sumPrice = new BigDecimal(order.disPrice);
				Const.memberOrder = order;
				if(order.sumPrice.compareTo(new BigDecimal(0)) == 1){
					// Only orderSource 1 takes Alipay; any other value goes to WeixinPay, and only
					// that path shows the loading dialog first.
					if(order.orderSource == 1){
						Const.memberOrder.payTag = 1;
						new Order().pay(ServePayActivity.this, payhandler, order);//支付宝
					}else{
						View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
						AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading,
								R.style.loading_dialog, R.color.white);
						new WeixinPay().weixinSaveOrder(this,order,Utils.getDeviceUUID(this),0);//微信
					}
					
				}else{
					new Member().servePay(this, order.orderNum);
				}
			}else{
				View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading,
						R.style.loading_dialog, R.color.white);
				// The pay type is sent as text, and the reply comes back through handleCallback to
				// saveOrderCallback.
				new Member().saveOrder(this,serve, getIntent().getStringExtra("storeId"),"1", couponId,couponPrice,orderSubmit.orderSubmitType+"");
			}
			
			
			break;
		case R.id.payTypeTv:
			// For an existing order the pay type and coupon are locked, so these clicks do
			// nothing.
			if(getIntent().getStringExtra("inentTag") != null &&
				getIntent().getStringExtra("inentTag").equals("1")){
				break;
			}
			PopPayLoad popPayLoad = new PopPayLoad(this, handler, list);
			popPayLoad.showAtLocation((View) this.findViewById(R.id.payTypeTv),
					Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.couponLl:
			if(getIntent().getStringExtra("inentTag") != null &&
				getIntent().getStringExtra("inentTag").equals("1")){
				break;
			}
			
			Intent intent = new Intent(this,CouponActivity.class);
			// Request code 1 is the one onActivityResult checks for the chosen coupon.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.clearBtn:
			// For an existing order this cancels it on the server; for a new order nothing is
			// saved yet, so the screen just closes.
			if(getIntent().getStringExtra("inentTag") != null &&
			getIntent().getStringExtra("inentTag").equals("1")){
				Order  order = (Order) this.getIntent().getBundleExtra("bundle").getSerializable("order");
				View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading,
						R.style.loading_dialog, R.color.white);
				new Order().colseOrderById(this, order.orderId);
				
			}else{
				this.finish();
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a result code of 1 carries a Coupon in the "coupon" bundle; any other result leaves
		// the current coupon in place.
		if (requestCode == 1 && resultCode == 1) {
			Coupon coupon = (Coupon) data.getBundleExtra("bundle").getSerializable("coupon");
			couponTv.setText(coupon.couponMoney+"元");
			couponId = coupon.couponId;
			couponPrice = coupon.couponMoney;
			BigDecimal countBig=new BigDecimal(1);
			// Recomputed from serve.newPrice rather than the shown total, so picking a second
			// coupon replaces the first instead of stacking.
			BigDecimal price = serve.newPrice.multiply(countBig).subtract( new BigDecimal(couponPrice));
			if(price.compareTo(new BigDecimal(0)) == -1){
				price = new BigDecimal(0);
			}
			totalPriceTv.setText(price + "元");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
