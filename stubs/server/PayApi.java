// Part of the server replacement (see Backend): booking and paying: saving an order, coupon settlement, the WeChat order service.
// Orders are rows of "orders" in CentreApi's shape (closing one is CentreApi's); a promotion's order has orderType "2".
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

final class PayApi {

	static void register() {
		Backend.on("api/app/orderInfo/saveOrderInfo", PayApi::save);
		Backend.on("api/coupon/updateCouponByCouponById", PayApi::settle);
		Backend.on("app/weixin/order", PayApi::weixin);
	}

	/** A new unpaid order for the member: the service's price times the count, less the coupon (not below 0), the coupon spent. */
	private static JSONObject save(Backend.Request req) {
		if (Backend.first("members", "memberId", req.p("memberId")) == null) {
			return Backend.fail("请先登录");
		}
		JSONObject service = Backend.first("services", "serviceId", req.p("serviceId"));
		if (service == null || !service.getString("storeId").equals(req.p("storeId"))) {
			return Backend.fail("服务不存在");
		}
		BigDecimal price = service.getBigDecimal("newPrice").multiply(new BigDecimal(req.p("goodsCount")));
		JSONObject coupon = null;
		if (req.p("couponId") != null && !req.p("couponId").isEmpty() && !req.p("couponId").equals("0")) {
			coupon = Backend.first("coupons", "couponId", req.p("couponId"));
			if (coupon == null || !coupon.getString("memberId").equals(req.p("memberId"))
					|| !coupon.getString("couponStatus").equals("0")) {
				return Backend.fail("优惠券不可用");
			}
			if (coupon.getString("endtime").compareTo(Backend.now()) < 0) {
				return Backend.fail("优惠券已过期");
			}
			coupon.put("couponStatus", "1");
		}
		String couponPrice = coupon == null ? "0" : coupon.getString("couponMoney");
		BigDecimal due = price.subtract(new BigDecimal(couponPrice)).max(BigDecimal.ZERO);
		JSONObject store = Backend.first("stores", "storeId", service.getString("storeId"));
		int source = Integer.parseInt(req.p("source"));
		JSONObject order = Backend.order(req.p("memberId"), store, service.getString("serviceName"),
				due.stripTrailingZeros().toPlainString());
		order.put("serviceId", service.getString("serviceId"));
		order.put("sumPrice", price);
		order.put("couponId", coupon == null ? "" : coupon.getString("couponId"));
		order.put("couponPrice", couponPrice);
		order.put("orderSource", source);
		order.put("orderType", "1");
		// The app pays sumPrice: what is left to pay.
		JSONObject data = new JSONObject(true);
		data.putAll(order);
		data.put("sumPrice", due);
		return Backend.ok(data);
	}

	/** The member's unpaid order that the coupon covers whole: paid, with a check code for the store. */
	private static JSONObject settle(Backend.Request req) {
		JSONObject order = Backend.first("orders", "orderNum", req.p("orderNum"));
		if (order == null || !order.getString("memberId").equals(req.p("memberId"))) {
			return Backend.fail("订单不存在");
		}
		if (!order.getString("orderState").equals("1")) {
			return Backend.fail("订单已支付或已关闭");
		}
		if (new BigDecimal(order.getString("disPrice")).signum() > 0) {
			return Backend.fail("优惠券不足以支付该订单");
		}
		Backend.paid(order);
		return Backend.ok(null);
	}

	/** WeChat's unified order: prepay data for an unpaid order (isActivity "0" a service's, "1" a promotion's) of that total in fen. */
	private static JSONObject weixin(Backend.Request req) throws Exception {
		JSONObject order = Backend.first("orders", "orderNum", req.p("out_trade_no"));
		if (order == null || !order.getString("orderType").equals("1".equals(req.p("isActivity")) ? "2" : "1")) {
			return Backend.fail("订单不存在");
		}
		if (!order.getString("orderState").equals("1")) {
			return Backend.fail("订单已支付或已关闭");
		}
		if (new BigDecimal(order.getString("disPrice")).movePointRight(2).compareTo(new BigDecimal(req.p("total_fee"))) != 0) {
			return Backend.fail("订单金额不符");
		}
		JSONObject data = new JSONObject(true);
		data.put("prepayid", "wx" + Backend.now("yyyyMMddHHmmss") + order.getString("orderId"));
		data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		String signed = "noncestr=" + data.getString("noncestr") + "&package=Sign=WXPay&prepayid=" + data.getString("prepayid")
				+ "&timestamp=" + data.getString("timestamp");
		data.put("sign", String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8")))));
		return Backend.ok(data);
	}
}
