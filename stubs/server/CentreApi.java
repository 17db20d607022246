// Part of the server replacement (see Backend): member centre: account counts, orders by state, check codes, coupons and promo codes, cars and licence uploads, favourites, bought promotions, order comments.
//
// Shapes of the rows this part reads and writes (data.json; other parts write orders and purchases in the same shape):
//   orders:      {orderId, orderNum, memberId, storeId, storeName, serviceId, goodsName, goodName, disPrice (string, to pay),
//                 sumPrice (number, before the coupon), couponId, couponPrice (string), orderSource (1 Alipay, 2 WeChat),
//                 orderType ("1" group-buy service, "2" promotion use), orderState ("1" unpaid, "2" paid, not used yet,
//                 "3" completed, "4" closed), orderTime ("yyyy-MM-dd HH:mm:ss"), checkCode ("" until paid)}
//   coupons:     {couponId, memberId, couponStatus ("0" unused, "1" used), couponType (1 money, 2 month, 3 quarter,
//                 4 half-month, 5 year), couponMoney (string), couponSource ("1" given, "2" promo code), couponNotes,
//                 createtime, endtime, coupon_id (its couponTypesId)}
//   couponTypes: promo codes {couponTypesId, couponCode, couponType, couponMoney, couponNotes, endtime}
//   cars:        one a member {carInfoId, memberId, carBrand, carModel, carRack, carRackSix, carEngine, plateArea ("川"),
//                 plateNumber (6 characters, without the area), carLogo, logo, isAuthentication ("0"/"1"), carLicense1/2 (URLs)}
//   brands:      {makeName, firstLetter, country, logo, models: [model names]}
//   favourites:  {collectionId, memberId, type ("1" store, "2" service), storeId, serviceId ("" for a store), collectionDatetime}
//   activities:  promotions {activiteInfoId, activiteType ("1" wash, "2" maintenance, "3" free wash), activiteName,
//                 activiteNotes, activiteLogo, activiteOldPrice, activiteNewPrice, activiteCount (uses a purchase gives),
//                 activiteStartTime, activiteEndTime, storesId ("1,2": the stores it is sold at)}
//   purchases:   {activiteBuyInfoId, activiteInfoId, activiteBuyer (memberId), storeId, activiteCount (uses left),
//                 activiteBuyTime, activiteEndTime, activiteNum (its order's orderNum: it counts once that order is paid;
//                 the seed's purchases have none and count)}
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CentreApi {

	static void register() {
		Backend.on("api/index/getMyAccountInfo", req -> {
			String memberId = req.p("memberId");
			JSONObject data = new JSONObject(true);
			data.put("couponNum", coupons(memberId, "0").size());
			data.put("codeNum", codes(memberId).size());
			data.put("activiteNum", purchases(memberId).size());
			return Backend.ok(data);
		});
		Backend.on("api/app/orderInfo/getOrderInfosByState", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject order : newest(Backend.where("orders", "memberId", req.p("memberId")))) {
				if (order.getString("orderState").equals(req.p("orderState"))) {
					rows.add(order);
				}
			}
			return Backend.page(rows, req.page());
		});
		Backend.on("api/app/orderInfo/getOrderCheckCodeList", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject order : codes(req.p("memberId"))) {
				JSONObject row = new JSONObject(true);
				row.put("orderId", order.getString("orderId"));
				row.put("orderNum", order.getString("orderNum"));
				row.put("orderCheckCode", order.getString("checkCode"));
				row.put("storesName", order.getString("storeName"));
				row.put("time", order.getString("orderTime"));
				row.put("goodsName", order.getString("goodsName"));
				row.put("newPrice", order.getString("disPrice"));
				rows.add(row);
			}
			return Backend.page(rows, req.page());
		});
		Backend.on("api/app/orderInfo/getOrderCheckCode", req -> {
			JSONObject order = Backend.first("orders", "orderNum", req.p("orderNum"));
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			if (order.getString("checkCode").isEmpty()) {
				return Backend.fail("订单未支付，没有消费码");
			}
			JSONObject data = new JSONObject(true);
			data.put("checkCode", order.getString("checkCode"));
			data.put("qrcode", Pages.qr(order.getString("checkCode")));
			return Backend.ok(data);
		});
		Backend.on("api/app/orderInfo/updateCloseOrder", req -> {
			JSONObject order = Backend.first("orders", "orderId", req.p("orderId"));
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			if (!order.getString("orderState").equals("1")) {
				return Backend.fail("只能取消未支付的订单");
			}
			order.put("orderState", "4");
			return Backend.ok(null);
		});
		Backend.on("api/coupon/getCouponByMemberId", req -> Backend.ok(new JSONArray(
				new ArrayList<Object>(coupons(req.p("memberId"), req.p("couponStatus"))))));
		Backend.on("api/couponTypes/updateCouponTypesById", CentreApi::redeem);
		Backend.on("api/userCarsInfo/getCarsInfoByPhone", req -> {
			JSONArray cars = new JSONArray();
			cars.addAll(Backend.where("cars", "memberId", req.p("memberId")));
			return Backend.ok(cars);
		});
		Backend.on("api/userCarsInfo/saveCarsInfoByPhone", req -> {
			// One car a member: saving again replaces it.
			JSONObject car = Backend.first("cars", "memberId", req.p("memberId"));
			if (car == null) {
				car = new JSONObject(true);
				car.put("carInfoId", Backend.newId());
				car.put("memberId", req.p("memberId"));
				car.put("isAuthentication", "0");
				car.put("carLicense1", "");
				car.put("carLicense2", "");
				Backend.table("cars").add(car);
			}
			return saveCar(car, req);
		});
		Backend.on("api/userCarsInfo/updateCarsInfoByPhone", req -> {
			JSONObject car = Backend.first("cars", "carInfoId", req.p("carInfoId"));
			if (car == null || !car.getString("memberId").equals(req.p("memberId"))) {
				return Backend.fail("车辆不存在");
			}
			return saveCar(car, req);
		});
		Backend.on("api/userCarsInfo/uploadLicense", req -> {
			JSONObject car = Backend.first("cars", "carInfoId", req.p("carInfoId"));
			if (car == null) {
				return Backend.fail("车辆不存在");
			}
			if ("1".equals(car.getString("isAuthentication"))) {
				return Backend.fail("认证通过后不能修改行驶证");
			}
			String part = req.files.containsKey("img1") ? "img1" : "img2";
			if (!req.files.containsKey(part)) {
				return Backend.fail("没有上传图片");
			}
			String url = Pages.upload(part + ".png", req.files.get(part));
			car.put(part.equals("img1") ? "carLicense1" : "carLicense2", url);
			return Backend.ok(url);
		});
		Backend.on("api/insurance/queryModel", req -> {
			JSONArray rows = new JSONArray();
			for (Object brand : Backend.table("brands")) {
				JSONObject row = new JSONObject(true);
				row.putAll((JSONObject) brand);
				row.remove("models");
				rows.add(row);
			}
			return Backend.ok(rows);
		});
		Backend.on("api/insurance/queryBrand", req -> {
			if (req.p("makeName") == null || req.p("makeName").isEmpty()) {
				return Backend.fail("请先选择车辆品牌");
			}
			JSONObject brand = Backend.first("brands", "makeName", req.p("makeName"));
			if (brand == null) {
				return Backend.fail("没有该品牌的车型");
			}
			JSONArray rows = new JSONArray();
			for (Object model : brand.getJSONArray("models")) {
				JSONObject row = new JSONObject(true);
				row.put("makeName", brand.getString("makeName"));
				row.put("modelName", model);
				row.put("firstLetter", String.valueOf(model).substring(0, 1).toUpperCase());
				rows.add(row);
			}
			return Backend.ok(rows);
		});
		Backend.on("api/app/memberCollection/getmemberCollectionStore", req -> Backend.page(favourites(req, "1"), req.page()));
		Backend.on("api/app/memberCollection/getmemberCollectionService", req -> Backend.page(favourites(req, "2"), req.page()));
		Backend.on("api/activeBuyInfo/getMyActivite", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject bought : newest(purchases(req.p("memberId")))) {
				JSONObject active = Backend.first("activities", "activiteInfoId", bought.getString("activiteInfoId"));
				JSONObject row = new JSONObject(true);
				row.put("activiteId", bought.getString("activiteInfoId"));
				row.put("storeId", bought.getString("storeId"));
				row.put("activiteName", active.getString("activiteName"));
				row.put("storesName", Backend.first("stores", "storeId", bought.getString("storeId")).getString("storeName"));
				row.put("activiteBuyTime", bought.getString("activiteBuyTime"));
				row.put("activiteEndTime", bought.getString("activiteEndTime"));
				row.put("activiteCount", bought.getString("activiteCount"));
				rows.add(row);
			}
			return Backend.page(rows, req.page());
		});
		Backend.on("api/activeBuyInfo/getActiviteInfo", CentreApi::boughtDetails);
		Backend.on("api/activeBuyInfo/mergeActiviteBuyInfoCount", CentreApi::use);
		Backend.on("api/Comment/saveComment", CentreApi::comment);
	}

	/** The rows newest first (rows are appended as they are made). */
	private static List<JSONObject> newest(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}

	private static List<JSONObject> coupons(String memberId, String status) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject coupon : Backend.where("coupons", "memberId", memberId)) {
			if (coupon.getString("couponStatus").equals(status)) {
				rows.add(coupon);
			}
		}
		return rows;
	}

	/** The member's paid orders not used yet: the check codes to show at the store. */
	private static List<JSONObject> codes(String memberId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : newest(Backend.where("orders", "memberId", memberId))) {
			if (order.getString("orderState").equals("2") && !order.getString("checkCode").isEmpty()) {
				rows.add(order);
			}
		}
		return rows;
	}

	private static JSONObject redeem(Backend.Request req) {
		String code = req.p("couponCode") == null ? "" : req.p("couponCode").trim();
		if (code.isEmpty()) {
			return Backend.fail("请输入优惠码");
		}
		JSONObject type = Backend.first("couponTypes", "couponCode", code);
		if (type == null) {
			return Backend.fail("优惠码不存在");
		}
		for (JSONObject coupon : Backend.where("coupons", "memberId", req.p("memberId"))) {
			if (type.getString("couponTypesId").equals(coupon.getString("coupon_id"))) {
				return Backend.fail("您已兑换过该优惠码");
			}
		}
		if (type.getString("endtime").compareTo(Backend.now()) < 0) {
			return Backend.fail("优惠码已过期");
		}
		JSONObject coupon = new JSONObject(true);
		coupon.put("couponId", Backend.newId());
		coupon.put("memberId", req.p("memberId"));
		coupon.put("couponStatus", "0");
		coupon.put("couponType", type.getIntValue("couponType"));
		coupon.put("couponMoney", type.getString("couponMoney"));
		coupon.put("couponSource", "2");
		coupon.put("couponNotes", type.getString("couponNotes"));
		coupon.put("createtime", Backend.now());
		coupon.put("endtime", type.getString("endtime"));
		coupon.put("coupon_id", type.getString("couponTypesId"));
		Backend.table("coupons").add(coupon);
		return Backend.ok(coupon);
	}

	private static JSONObject saveCar(JSONObject car, Backend.Request req) {
		for (String field : new String[] { "carBrand", "carModel", "carRack", "carRackSix", "carEngine", "plateArea",
				"plateNumber" }) {
			car.put(field, req.p(field) == null ? "" : req.p(field));
		}
		JSONObject brand = Backend.first("brands", "makeName", car.getString("carBrand"));
		if (brand != null) {
			car.put("carLogo", brand.getString("logo"));
			car.put("logo", brand.getString("logo"));
		}
		JSONObject data = new JSONObject(true);
		data.putAll(car);
		return Backend.ok(data);
	}

	/** The member's favourite stores (type "1") or services ("2"), newest first, with the store's or service's fields. */
	private static List<JSONObject> favourites(Backend.Request req, String type) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject favourite : newest(Backend.where("favourites", "memberId", req.p("memberId")))) {
			if (!type.equals(favourite.getString("type"))) {
				continue;
			}
			JSONObject store = Backend.first("stores", "storeId", favourite.getString("storeId"));
			JSONObject row = new JSONObject(true);
			row.put("memberCollectionId", favourite.getString("collectionId"));
			row.put("memberId", favourite.getString("memberId"));
			row.put("storeId", favourite.getString("storeId"));
			row.put("collectionDatetime", favourite.getString("collectionDatetime"));
			row.put("storesName", store.getString("storeName"));
			if (type.equals("1")) {
				row.put("storesAddress", store.getString("address"));
				row.put("storesPic", store.getString("imgUrl"));
			} else {
				JSONObject service = Backend.first("services", "serviceId", favourite.getString("serviceId"));
				row.put("projectTypeId", service.getString("serviceId"));
				row.put("serviceName", service.getString("serviceName"));
				row.put("newPrice", service.getString("newPrice"));
				row.put("oldPrice", service.getString("oldPrice"));
				row.put("storesPic", service.getString("imgUrl"));
			}
			rows.add(row);
		}
		return rows;
	}

	/** The buyer's paid purchases: their order (activiteNum) paid or completed; the seed's, with no order, were paid. */
	private static List<JSONObject> purchases(String buyer) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject bought : Backend.where("purchases", "activiteBuyer", buyer)) {
			JSONObject order = Backend.first("orders", "orderNum", bought.getString("activiteNum"));
			if (!bought.containsKey("activiteNum") || order != null && order.getString("orderState").matches("[23]")) {
				rows.add(bought);
			}
		}
		return rows;
	}

	/** The buyer's paid purchase of the promotion at the store: the latest with uses left, else the latest. */
	private static JSONObject bought(String buyer, String activiteInfoId, String storeId) {
		JSONObject found = null;
		for (JSONObject bought : newest(purchases(buyer))) {
			if (bought.getString("activiteInfoId").equals(activiteInfoId)
					&& (storeId == null || storeId.isEmpty() || storeId.equals(bought.getString("storeId")))
					&& (found == null || found.getIntValue("activiteCount") <= 0 && bought.getIntValue("activiteCount") > 0)) {
				found = bought;
			}
		}
		return found;
	}

	private static JSONObject boughtDetails(Backend.Request req) {
		JSONObject bought = bought(req.p("activiteBuyer"), req.p("activiteId"), req.p("storeId"));
		if (bought == null) {
			return Backend.fail("暂未购买该活动");
		}
		JSONObject active = Backend.first("activities", "activiteInfoId", bought.getString("activiteInfoId"));
		JSONObject store = Backend.first("stores", "storeId", bought.getString("storeId"));
		JSONObject info = new JSONObject(true);
		// The purchase's id: what "use" hands back as activiteBuyInfoId.
		info.put("activiteId", bought.getString("activiteBuyInfoId"));
		info.put("activiteName", active.getString("activiteName"));
		info.put("activiteCount", bought.getString("activiteCount"));
		info.put("activiteEndTime", bought.getString("activiteEndTime"));
		info.put("notes", active.getString("activiteNotes"));
		JSONObject storeInfo = new JSONObject(true);
		storeInfo.put("storeId", store.getString("storeId"));
		storeInfo.put("storeName", store.getString("storeName"));
		storeInfo.put("storeImg", store.getString("imgUrl"));
		storeInfo.put("score", store.getDoubleValue("score"));
		storeInfo.put("address", store.getString("address"));
		storeInfo.put("distance", req.p("lat") == null ? 0 : Backend.distance(Double.parseDouble(req.p("lat")),
				Double.parseDouble(req.p("lon")), store.getDoubleValue("y"), store.getDoubleValue("x")));
		storeInfo.put("openTime", store.getString("openTime"));
		storeInfo.put("closeTime", store.getString("closeTime"));
		storeInfo.put("tel", store.getString("tel"));
		storeInfo.put("lat", store.getString("y"));
		storeInfo.put("lon", store.getString("x"));
		JSONObject data = new JSONObject(true);
		data.put("activiteInfo", info);
		data.put("storeInfo", storeInfo);
		return Backend.ok(data);
	}

	/** Uses a paid promotion once at its store: one use less, and a paid order whose check code the store takes. */
	private static JSONObject use(Backend.Request req) {
		JSONObject bought = Backend.first("purchases", "activiteBuyInfoId", req.p("activiteBuyInfoId"));
		if (bought == null || !bought.getString("activiteBuyer").equals(req.p("activiteBuyer"))) {
			return Backend.fail("暂未购买该活动");
		}
		if (!purchases(req.p("activiteBuyer")).contains(bought)) {
			return Backend.fail("活动尚未支付，不能使用");
		}
		if (!bought.getString("storeId").equals(req.p("storeId"))) {
			return Backend.fail("该活动不能在此商户使用");
		}
		if (bought.getIntValue("activiteCount") <= 0) {
			return Backend.fail("活动次数已用完");
		}
		if (bought.getString("activiteEndTime").compareTo(Backend.now()) < 0) {
			return Backend.fail("活动已过期");
		}
		bought.put("activiteCount", bought.getIntValue("activiteCount") - 1);
		JSONObject active = Backend.first("activities", "activiteInfoId", bought.getString("activiteInfoId"));
		JSONObject order = Backend.order(req.p("activiteBuyer"),
				Backend.first("stores", "storeId", bought.getString("storeId")), active.getString("activiteName"), "0");
		Backend.paid(order);
		return Backend.ok(order.getString("orderNum"));
	}

	/** A comment on the member's completed order, shown with the store's comments (score out of 5 kept out of 10). */
	private static JSONObject comment(Backend.Request req) {
		JSONObject order = Backend.first("orders", "orderId", req.p("orderId"));
		JSONObject member = Backend.first("members", "memberId", req.p("memberId"));
		if (order == null || member == null || !order.getString("memberId").equals(req.p("memberId"))) {
			return Backend.fail("订单不存在");
		}
		if (!order.getString("orderState").equals("3")) {
			return Backend.fail("只能评价已完成的订单");
		}
		if (Backend.first("comments", "orderId", order.getString("orderId")) != null) {
			return Backend.fail("该订单已评价");
		}
		if (req.p("content") == null || req.p("content").trim().isEmpty()) {
			return Backend.fail("请输入评价内容");
		}
		int score = Integer.parseInt(req.p("score"));
		String phone = member.getString("mobilePhone");
		JSONObject comment = new JSONObject(true);
		comment.put("commentId", Backend.newId());
		comment.put("storeId", order.getString("storeId"));
		comment.put("serviceId", order.getString("serviceId"));
		comment.put("orderId", order.getString("orderId"));
		comment.put("memberId", member.getString("memberId"));
		comment.put("memberNikeName", member.getString("nickname"));
		comment.put("tel", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
		comment.put("score", score);
		comment.put("commentScore", score * 2.0);
		comment.put("commentContent", req.p("content").trim());
		comment.put("commentTime", Backend.now());
		comment.put("head", member.getString("head"));
		Backend.table("comments").add(comment);
		return Backend.ok(comment.getString("commentId"));
	}
}
