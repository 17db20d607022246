// Part of the server replacement (see Backend): the violation service: its city config and the violation query.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class WeizhangApi {

	static void register() {
		// the provinces with their cities (classno/engineno: 0 not needed, n the last n characters, <0 the whole number)
		Backend.on("api/weizhang/get_all_config", req -> {
			JSONObject reply = new JSONObject(true);
			reply.put("configs", Backend.table("cities"));
			return reply;
		});
		// WeizhangClient's query: the plate's violations in the city (2001), none (2000), or a refusal with its reason
		Backend.on("api/weizhang/query", req -> {
			JSONObject city = city(req.p("city_id"));
			if (city == null) {
				return reply(5003, "暂不支持该城市的违章查询");
			}
			if (missing(req.p("chejia_no"), city.getIntValue("classno"))) {
				return reply(5008, city.getString("city_name") + "需要车架号" + digits(city.getIntValue("classno")));
			}
			if (missing(req.p("engine_no"), city.getIntValue("engineno"))) {
				return reply(5008, city.getString("city_name") + "需要发动机号" + digits(city.getIntValue("engineno")));
			}
			String plate = req.p("chepai_no") == null ? "" : req.p("chepai_no").trim().toUpperCase();
			JSONArray historys = new JSONArray();
			for (JSONObject row : Backend.where("violations", "chepai_no", plate)) {
				if (row.getString("city_id").equals(city.getString("city_id"))) {
					JSONObject history = new JSONObject(true);
					for (String field : new String[] { "fen", "money", "occur_date", "occur_area", "info" }) {
						history.put(field, row.get(field));
					}
					historys.add(history);
				}
			}
			if (historys.isEmpty()) {
				return reply(2000, "没有查到违章记录");
			}
			JSONObject reply = reply(2001, "查询成功");
			reply.put("historys", historys);
			return reply;
		});
	}

	private static JSONObject city(String cityId) {
		for (Object province : Backend.table("cities")) {
			for (Object city : ((JSONObject) province).getJSONArray("citys")) {
				if (((JSONObject) city).getString("city_id").equals(cityId)) {
					return (JSONObject) city;
				}
			}
		}
		return null;
	}

	// a number the city needs: given, and at least as long as the part the city checks
	private static boolean missing(String number, int needed) {
		return needed != 0 && (number == null ? 0 : number.trim().length()) < Math.max(needed, 1);
	}

	private static String digits(int needed) {
		return needed > 0 ? "后" + needed + "位" : "全部";
	}

	private static JSONObject reply(int status, String message) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", status);
		reply.put("message", message);
		return reply;
	}
}
