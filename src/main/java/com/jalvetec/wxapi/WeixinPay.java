/*
 * Builds the form fields for a WeChat Pay order from an Order and posts them through the shared
 * DataLoader to the wexinPaySaveOrder URL, with the result going to the caller's callback.
 */
package com.jalvetec.wxapi;

import com.jalvetec.member.order.Order;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 微信支付下单
 */
public class WeixinPay {

	public void weixinSaveOrder(DataLoader.HandleCallback callback,
			Order order, String deviceInfo, int isActivity) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair bbody = new BasicNameValuePair("body",
				order.goodName);// 商品或支付单简要描述
		BasicNameValuePair bdetail = new BasicNameValuePair("detail",
				order.goodName);// 商品或支付单详细描述
		BasicNameValuePair bout_trade_no = new BasicNameValuePair(
				"out_trade_no", order.orderNum);// 商户订单号
		BigDecimal countBig = new BigDecimal(100);
		// 微信支付是以分为单位，所以需要乘以100
		BigDecimal ba = order.sumPrice.multiply(countBig);
		// intValue drops any fraction left after scaling to fen, e.g. 19.99 becomes 1999 but
		// 12.345 becomes 1234.
		BasicNameValuePair btotal_fee = new BasicNameValuePair("total_fee", ba
				.intValue() + "");// 订单总金额，单位为分（商品价格）
		Sysout.syso("ba.intValue()", ba.intValue());
		BasicNameValuePair bdeviceInfo = new BasicNameValuePair("deviceInfo",
				deviceInfo);// 设备号
		// Sent as decimal text, e.g. 1 becomes "1".
		BasicNameValuePair bisActivity = new BasicNameValuePair("isActivity",
				isActivity + "");// 是否是活动商品

		params.add(bbody);
		params.add(bdetail);
		params.add(bout_trade_no);
		params.add(btotal_fee);
		params.add(bdeviceInfo);
		params.add(bisActivity);
		DataLoader.getInstance().loadData(callback,
				NetURL.wexinPaySaveOrder, params);
	}
}
