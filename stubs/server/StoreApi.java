// Part of the server replacement (see Backend): home and stores: index banner, store lists, search, map, recommendation, details, services, comments.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StoreApi {

	/** The home banner: target 1 the insurance tab, 2 the maintenance offers, 3 the wash-car offers. */
	private static final Object[][] BANNERS = {
			{ "1", 1, "banner_insurance" },
			{ "2", 2, "banner_maintenance" },
			{ "3", 3, "banner_wash" },
	};

	static void register() {
		Backend.on("api/index/getIndexInfo", StoreApi::index);
		Backend.on("api/app/storesInfo/getStoresList", req -> {
			List<JSONObject> rows = storeRows(req, req.p("serviceCode"), req.p("searchKey"));
			return Backend.page(rows, req.page());
		});
		Backend.on("api/app/storesInfo/getStoresListForMap", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String radius = req.p("raidus");
			for (JSONObject row : storeRows(req, req.p("serviceCode"), null)) {
				int distance = row.getIntValue("distance");
				if (radius == null || distance < 0 || distance <= Double.parseDouble(radius)) {
					rows.add(row);
				}
			}
			return Backend.ok(new JSONArray(new ArrayList<Object>(rows)));
		});
		Backend.on("api/app/storesInfo/getRecommendStore", StoreApi::recommend);
		Backend.on("api/app/storesInfo/getStoresInfoById", StoreApi::details);
		Backend.on("api/app/service/getServiceListByStoreId",
				req -> Backend.ok(services(req.p("storeId"), req.p("serviceCode"))));
		Backend.on("api/Comment/getMoreCommentByStoreId", req -> Backend.page(comments(req.p("storeId")), req.page()));
		Backend.on("api/app/service/getServiceClassById", StoreApi::service);
		Backend.on("api/app/memberCollection/collectionStore", req -> collect(req, "1"));
		Backend.on("api/app/memberCollection/collectionService", req -> collect(req, "2"));
		Backend.on("api/app/memberCollection/delCollection", req -> {
			JSONObject row = Backend.first("favourites", "collectionId", req.p("id"));
			if (row == null) {
				return Backend.fail("该收藏不存在");
			}
			Backend.table("favourites").remove(row);
			return Backend.ok(null);
		});
	}

	private static JSONObject index(Backend.Request req) {
		JSONObject data = new JSONObject(true);
		JSONArray imgs = new JSONArray();
		for (Object[] banner : BANNERS) {
			JSONObject img = new JSONObject(true);
			img.put("id", banner[0]);
			img.put("target", banner[1]);
			img.put("url", Backend.BASE + "img/" + banner[2] + ".png");
			img.put("param", "");
			imgs.add(img);
		}
		data.put("imgs", imgs);
		boolean unused = false;
		for (JSONObject coupon : Backend.where("coupons", "memberId", req.p("memberId"))) {
			unused |= "0".equals(coupon.getString("couponStatus"));
		}
		JSONObject coupons = new JSONObject();
		coupons.put("isExist", unused);
		data.put("coupons", coupons);
		data.put("verson", Backend.db.getJSONObject("version"));
		return Backend.ok(data);
	}

	/** The services of a store, of one category when a code is given. */
	private static JSONArray services(String storeId, String code) {
		JSONArray list = new JSONArray();
		for (JSONObject service : Backend.where("services", "storeId", storeId)) {
			if (code == null || code.equals(service.getString("serviceCode"))) {
				list.add(service);
			}
		}
		return list;
	}

	/** Comments on a store, newest first. */
	private static List<JSONObject> comments(String storeId) {
		List<JSONObject> list = Backend.where("comments", "storeId", storeId);
		list.sort(Comparator.comparing((JSONObject c) -> c.getString("commentTime")).reversed());
		return list;
	}

	/** The stores offering the category (whose name holds the search words, if any), as the list rows, in the asked order. */
	private static List<JSONObject> storeRows(Backend.Request req, String code, String searchKey) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Backend.table("stores")) {
			JSONObject store = (JSONObject) o;
			JSONArray services = services(store.getString("storeId"), code);
			if (services.isEmpty() || (searchKey != null && !store.getString("storeName").contains(searchKey))) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			for (String field : new String[] { "storeId", "storeName", "imgUrl", "score", "address", "tel", "x", "y",
					"isAuthentication" }) {
				row.put(field, store.get(field));
			}
			row.put("distance", Backend.metres(req, store));
			row.put("commentNum", Backend.where("comments", "storeId", store.getString("storeId")).size());
			row.put("serviceList", services);
			rows.add(row);
		}
		Comparator<JSONObject> order;
		if ("3".equals(req.p("orderType"))) {
			order = Comparator.comparingDouble(StoreApi::lowestPrice);
		} else if ("4".equals(req.p("orderType"))) {
			order = Comparator.comparingInt((JSONObject row) -> -row.getIntValue("commentNum"))
					.thenComparingDouble(row -> -row.getDoubleValue("score"));
		} else {
			order = Comparator.comparingInt((JSONObject row) -> row.getIntValue("distance"));
		}
		rows.sort(order.thenComparingInt(row -> row.getIntValue("storeId")));
		return rows;
	}

	private static double lowestPrice(JSONObject row) {
		double lowest = Double.MAX_VALUE;
		for (Object service : row.getJSONArray("serviceList")) {
			lowest = Math.min(lowest, ((JSONObject) service).getDoubleValue("newPrice"));
		}
		return lowest;
	}

	/** The best-scored store offering the category (the nearer one first among equals), with its cheapest service of it. */
	private static JSONObject recommend(Backend.Request req) {
		List<JSONObject> rows = storeRows(req, req.p("serviceCode"), null);
		if (rows.isEmpty()) {
			return Backend.fail("附近暂无推荐商户");
		}
		rows.sort(Comparator.comparingDouble((JSONObject row) -> -row.getDoubleValue("score")));
		JSONObject best = rows.get(0);
		JSONObject service = null;
		for (Object o : best.getJSONArray("serviceList")) {
			JSONObject s = (JSONObject) o;
			if (service == null || s.getDoubleValue("newPrice") < service.getDoubleValue("newPrice")) {
				service = s;
			}
		}
		JSONObject data = new JSONObject(true);
		for (String field : new String[] { "storeId", "storeName", "imgUrl", "score", "address", "x", "y" }) {
			data.put(field, best.get(field));
		}
		data.put("phone", best.get("tel"));
		data.put("distance", String.valueOf(best.getIntValue("distance")));
		data.put("service", service);
		return Backend.ok(data);
	}

	/** The member's favourite of a store (type "1") or a service (type "2"), or null. */
	private static JSONObject favourite(String memberId, String type, String storeId, String serviceId) {
		for (JSONObject row : Backend.where("favourites", "memberId", memberId)) {
			if (type.equals(row.getString("type")) && storeId.equals(row.getString("storeId"))
					&& ("1".equals(type) || serviceId.equals(row.getString("serviceId")))) {
				return row;
			}
		}
		return null;
	}

	private static JSONObject details(Backend.Request req) {
		JSONObject store = Backend.first("stores", "storeId", req.p("storeId"));
		if (store == null) {
			return Backend.fail("商户不存在");
		}
		JSONObject data = new JSONObject(true);
		data.putAll(store);
		data.put("distance", Backend.metres(req, store));
		List<JSONObject> comments = comments(store.getString("storeId"));
		data.put("commentNum", comments.size());
		data.put("commentList", new ArrayList<JSONObject>(comments.subList(0, Math.min(2, comments.size()))));
		data.put("serviceList", services(store.getString("storeId"), req.p("serviceCode")));
		JSONObject favourite = req.p("memberId") == null ? null
				: favourite(req.p("memberId"), "1", store.getString("storeId"), null);
		data.put("isCollection", favourite == null ? 0 : 1);
		data.put("collectionId", favourite == null ? null : favourite.getString("collectionId"));
		return Backend.ok(data);
	}

	private static JSONObject service(Backend.Request req) {
		JSONObject service = Backend.first("services", "serviceId", req.p("serviceId"));
		if (service == null || !service.getString("storeId").equals(req.p("storeId"))) {
			return Backend.fail("该服务不存在");
		}
		JSONObject store = Backend.first("stores", "storeId", service.getString("storeId"));
		JSONObject data = new JSONObject(true);
		data.putAll(service);
		data.put("storeName", store.getString("storeName"));
		data.put("tel", store.getString("tel"));
		data.put("distance", String.valueOf(Backend.metres(req, store)));
		data.put("commentNum", Backend.where("comments", "serviceId", service.getString("serviceId")).size());
		JSONObject favourite = req.p("memberId") == null ? null
				: favourite(req.p("memberId"), "2", store.getString("storeId"), service.getString("serviceId"));
		data.put("isCollection", favourite == null ? 0 : 1);
		data.put("collectionId", favourite == null ? null : favourite.getString("collectionId"));
		return Backend.ok(data);
	}

	/** Adds the member's favourite of a store or a service (once); data is its collectionId. */
	private static JSONObject collect(Backend.Request req, String type) {
		if (req.p("memberId") == null || Backend.first("members", "memberId", req.p("memberId")) == null) {
			return Backend.fail("请先登录");
		}
		String serviceId = "2".equals(type) ? req.p("serviceId") : "";
		JSONObject service = Backend.first("services", "serviceId", serviceId);
		if (Backend.first("stores", "storeId", req.p("storeId")) == null
				|| ("2".equals(type) && (service == null || !service.getString("storeId").equals(req.p("storeId"))))) {
			return Backend.fail("2".equals(type) ? "该服务不存在" : "商户不存在");
		}
		JSONObject row = favourite(req.p("memberId"), type, req.p("storeId"), serviceId);
		if (row == null) {
			row = new JSONObject(true);
			row.put("collectionId", Backend.newId());
			row.put("memberId", req.p("memberId"));
			row.put("storeId", req.p("storeId"));
			row.put("serviceId", serviceId);
			row.put("type", type);
			row.put("collectionDatetime", Backend.now());
			Backend.table("favourites").add(row);
		}
		return Backend.ok(row.getString("collectionId"));
	}
}
