/*
 * Order record, parsed from server JSON and passed between screens as a Serializable. It also
 * wraps the order requests: each request method builds name/value parameters and hands them to
 * DataLoader, and the reply arrives at the given HandleCallback. pay builds an Alipay order string
 * from an Order and runs the SDK's PayTask on a worker thread. The raw result string is posted to
 * the caller's Handler for parsing with PayResult.
 */
package com.jalvetec.member.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述：订单
 */
public class Order implements Serializable {
	public String orderId;
	public String orderNum;//订单号
	public String storeId;
	public String storeName;
	public String storesName;
	public String orderTime;
	public String time;
	public String goodsName;
	public String goodName;
	public String disPrice;
	public String newPrice;
	public String orderCheckCode;//验证码
	public String orderType;//1团购
	public int orderSource;//下单时的支付方式
	public int orderSubmitType;//支付方式 1支付宝 2微信
	public String couponId;
	public String couponPrice;
	public BigDecimal sumPrice;
	public int payTag;//1服务订单 2活动订单
	/**
	 * Holds the rows when a list response is parsed into an Order.
	 */
	public List<Order> data;

	/**
	 * 按状态获取订单列表
	 */
	public void getOrderList(DataLoader.HandleCallback callback, String state, int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads the static Member.member, so a member must be loaded before any list is requested.
		params.add(new BasicNameValuePair("memberId", Member.member.memberId));
		params.add(new BasicNameValuePair("orderState", state));
		params.add(new BasicNameValuePair("page", page + ""));
		DataLoader.getInstance().loadData(callback, NetURL.getOrderList, params);
	}

	/**
	 * 获取验证码列表
	 */
	public void getCheckCodeList(DataLoader.HandleCallback callback, int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", Member.member.memberId));
		params.add(new BasicNameValuePair("page", page + ""));
		DataLoader.getInstance().loadData(callback, NetURL.getCheckCodeList, params);
	}

	/**
	 * 获取订单的验证码
	 */
	public void getCheckCode(DataLoader.HandleCallback callback, String orderNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderNum", orderNum));
		DataLoader.getInstance().loadData(callback, NetURL.getCheckCode, params);
	}

	/**
	 * 取消订单
	 */
	public void colseOrderById(DataLoader.HandleCallback callback, String orderId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderId", orderId));
		DataLoader.getInstance().loadData(callback, NetURL.closeOrderById, params);
	}

	/**
	 * 支付宝支付，结果字符串发给handler
	 */
	public void pay(final Activity activity, final Handler handler, Order order) {
		// A payTag of 2 uses the activity-order notify URL; every other value uses the
		// service-order one.
		String notifyUrl = order.payTag == 2 ? NetURL.payActiveNotifyUrl : NetURL.payNotifyUrl;
		// Builds quoted key="value" pairs joined by &. For example, orderNum "A1", goodName "Wash"
		// and sumPrice 25.00 give out_trade_no="A1"&subject="Wash"&body="Wash"&total_fee="25.00",
		// followed by the notify URL and service fields.
		final String orderInfo = "out_trade_no=\"" + order.orderNum + "\"&subject=\"" + order.goodName
				+ "\"&body=\"" + order.goodName + "\"&total_fee=\"" + order.sumPrice + "\"&notify_url=\""
				+ notifyUrl + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
		// PayTask.pay blocks until the payment flow ends, so it runs off the calling thread.
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// The message's what is left at 0; the result string is carried in obj.
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
