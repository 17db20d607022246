// Part of the server replacement (see Backend): promotions: wash-car, maintenance (by car brand) and free-wash offers, buying them.
//
// Rows (shapes in CentreApi's top comment) this part adds to: a maintenance offer (activiteType "2") carries pinpai
// ("Volkswagen,Toyota": the car brands it is for). A purchase this part writes carries activiteNum, the orderNum of its
// order (orderType "2"): unpaid for a wash card bought, paid with a check code for a free wash taken (a use at once).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ActiveApi {

	static void register() {
		Backend.on("api/activeInfo/getActiveInfoByType1", req -> Backend.page(offerRows(req, req.p("activiteType")), req.page()));
		Backend.on("api/activeInfo/getActiveInfoByType", req -> Backend.page(offerRows(req, req.p("activiteType")), req.page()));
		Backend.on("api/activeInfo/getActiveInfoByBaoYangPinPai", req -> {
			JSONArray brands = new JSONArray();
			for (JSONObject offer : Backend.where("activities", "activiteType", req.p("activiteType"))) {
				// an offer announced but not started yet names its brands already
				if (offer.getString("activiteEndTime").compareTo(Backend.now()) >= 0) {
					for (String brand : list(offer.getString("pinpai"))) {
						if (!brands.contains(brand)) {
							brands.add(brand);
						}
					}
				}
			}
			return brands.isEmpty() ? Backend.fail("没有活动") : Backend.ok(brands);
		});
		Backend.on("api/activeInfo/getActiveInfoByBaoYang", ActiveApi::maintenanceStores);
		Backend.on("api/activeBuyInfo/addActiviteBuyInfo", ActiveApi::buy);
		Backend.on("api/activeBuyInfo/mergeActiviteBuyFree", ActiveApi::takeFree);
	}

	private static List<String> list(String commaList) {
		return commaList == null || commaList.isEmpty() ? new ArrayList<String>() : Arrays.asList(commaList.split(","));
	}

	private static boolean running(JSONObject offer) {
		return offer.getString("activiteStartTime").compareTo(Backend.now()) <= 0 && offer.getString("activiteEndTime").compareTo(Backend.now()) >= 0;
	}

	/**
	 * The stores an offer is sold at. A wash card is bought by the offer's id alone (addActiviteBuyInfo gets no store),
	 * so a wash card (type "1") is sold at one store: the first of storesId.
	 */
	private static List<String> stores(JSONObject offer) {
		List<String> stores = list(offer.getString("storesId"));
		return "1".equals(offer.getString("activiteType")) ? stores.subList(0, Math.min(1, stores.size())) : stores;
	}

	/** The running offers of a type, one row an offer at a store, with the store, its distance "jl" in km and "ts" the buys today; the nearest first. */
	private static List<JSONObject> offerRows(Backend.Request req, String type) {
		String today = Backend.now().substring(0, 10);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject offer : Backend.where("activities", "activiteType", type)) {
			if (!running(offer)) {
				continue;
			}
			for (String storeId : stores(offer)) {
				JSONObject store = Backend.first("stores", "storeId", storeId);
				int sold = 0;
				for (JSONObject bought : Backend.where("purchases", "activiteInfoId", offer.getString("activiteInfoId"))) {
					sold += storeId.equals(bought.getString("storeId")) && bought.getString("activiteBuyTime").startsWith(today) ? 1 : 0;
				}
				int metres = Backend.metres(req, store);
				JSONObject row = new JSONObject(true);
				for (String field : new String[] { "activiteInfoId", "activiteName", "activiteNotes", "activiteLogo",
						"activiteOldPrice", "activiteNewPrice", "activiteCount", "activiteStartTime", "activiteEndTime" }) {
					row.put(field, offer.get(field));
				}
				row.put("activiteId", offer.getString("activiteInfoId"));
				row.put("storesId", storeId);
				row.put("storesName", store.getString("storeName"));
				row.put("storesAddress", store.getString("address"));
				row.put("storesX", store.getDoubleValue("x"));
				row.put("storesY", store.getDoubleValue("y"));
				row.put("jl", metres < 0 ? "--" : String.format("%.1f", metres / 1000.0));
				row.put("ts", String.valueOf(sold));
				row.put("metres", metres);
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("metres"))
				.thenComparingInt(row -> row.getIntValue("activiteInfoId")));
		for (JSONObject row : rows) {
			row.remove("metres");
		}
		return rows;
	}

	/** The stores with running maintenance offers (for the brand "pinpai" when given), each with those offers as its services. */
	private static JSONObject maintenanceStores(Backend.Request req) {
		String brand = req.p("pinpai");
		Map<String, JSONArray> offersAt = new LinkedHashMap<String, JSONArray>();
		for (JSONObject offer : Backend.where("activities", "activiteType", req.p("activiteType"))) {
			if (!running(offer) || (brand != null && !list(offer.getString("pinpai")).contains(brand))) {
				continue;
			}
			for (String storeId : stores(offer)) {
				JSONObject service = new JSONObject(true);
				service.put("serviceName", offer.getString("activiteName"));
				service.put("newPrice", offer.getString("activiteNewPrice"));
				offersAt.computeIfAbsent(storeId, id -> new JSONArray()).add(service);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, JSONArray> at : offersAt.entrySet()) {
			JSONObject store = Backend.first("stores", "storeId", at.getKey());
			JSONObject row = new JSONObject(true);
			for (String field : new String[] { "storeId", "storeName", "imgUrl", "score", "address", "isAuthentication" }) {
				row.put(field, store.get(field));
			}
			row.put("distance", Backend.metres(req, store));
			row.put("serviceList", at.getValue());
			rows.add(row);
		}
		rows.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("distance"))
				.thenComparingInt(row -> row.getIntValue("storeId")));
		JSONObject data = new JSONObject(true);
		data.put("shagnhu", rows);
		return Backend.ok(data);
	}

	/** A new purchase of the offer at the store for the buyer, with the uses the offer gives, valid a year. */
	private static JSONObject purchase(String buyer, JSONObject offer, String storeId) {
		Calendar end = Calendar.getInstance();
		end.add(Calendar.YEAR, 1);
		end.add(Calendar.DAY_OF_MONTH, -1);
		JSONObject bought = new JSONObject(true);
		bought.put("activiteBuyInfoId", Backend.newId());
		bought.put("activiteInfoId", offer.getString("activiteInfoId"));
		bought.put("activiteBuyer", buyer);
		bought.put("storeId", storeId);
		bought.put("activiteCount", offer.getIntValue("activiteCount"));
		bought.put("activiteBuyTime", Backend.now());
		bought.put("activiteEndTime", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()) + " 23:59:59");
		Backend.table("purchases").add(bought);
		return bought;
	}

	/** The purchase's order (orderType "2"), unpaid, for the price; its number is the purchase's activiteNum. */
	private static JSONObject order(JSONObject bought, JSONObject offer, String price) {
		JSONObject order = Backend.order(bought.getString("activiteBuyer"),
				Backend.first("stores", "storeId", bought.getString("storeId")), offer.getString("activiteName"), price);
		bought.put("activiteNum", order.getString("orderNum"));
		return order;
	}

	/** Buys a wash card: the purchase and its unpaid order are recorded before it is paid; data is the order's number, the name and the price. */
	private static JSONObject buy(Backend.Request req) {
		if (Backend.first("members", "memberId", req.p("activiteBuyer")) == null) {
			return Backend.fail("请先登录");
		}
		JSONObject offer = Backend.first("activities", "activiteInfoId", req.p("activiteId"));
		if (offer == null || !"1".equals(offer.getString("activiteType"))) {
			return Backend.fail("该活动不存在");
		}
		if (!running(offer)) {
			return Backend.fail("活动不在进行中");
		}
		JSONObject bought = purchase(req.p("activiteBuyer"), offer, stores(offer).get(0));
		order(bought, offer, offer.getString("activiteNewPrice"));
		JSONObject data = new JSONObject(true);
		data.put("activiteNum", bought.getString("activiteNum"));
		data.put("activiteName", offer.getString("activiteName"));
		data.put("activiteNewPrice", offer.getString("activiteNewPrice"));
		return Backend.ok(data);
	}

	/** Takes the store's free wash, once a member: a purchase used at once, and a paid order whose check code the store takes; data is its number. */
	private static JSONObject takeFree(Backend.Request req) {
		String buyer = req.p("activiteBuyer");
		if (Backend.first("members", "memberId", buyer) == null) {
			return Backend.fail("请先登录");
		}
		JSONObject offer = null;
		for (JSONObject free : Backend.where("activities", "activiteType", "3")) {
			if (running(free) && stores(free).contains(req.p("storeId"))) {
				offer = free;
				break;
			}
		}
		if (offer == null) {
			return Backend.fail("该商户没有免费洗车活动");
		}
		for (JSONObject bought : Backend.where("purchases", "activiteBuyer", buyer)) {
			if (offer.getString("activiteInfoId").equals(bought.getString("activiteInfoId"))) {
				return Backend.fail("您已领取过该免费洗车");
			}
		}
		JSONObject bought = purchase(buyer, offer, req.p("storeId"));
		bought.put("activiteCount", bought.getIntValue("activiteCount") - 1);
		JSONObject order = order(bought, offer, "0");
		Backend.paid(order);
		return Backend.ok(order.getString("orderNum"));
	}
}
