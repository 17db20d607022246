// Stand-in for the cheshouye violation client: one violation record of a reply.
package com.cheshouye.api.client.json;

import org.json.JSONException;
import org.json.JSONObject;

public class WeizhangResponseHistoryJson {
	private final int fen;
	private final int money;
	private final String occur_date;
	private final String occur_area;
	private final String info;

	WeizhangResponseHistoryJson(JSONObject json) {
		fen = json.optInt("fen");
		money = json.optInt("money");
		occur_date = json.optString("occur_date", null);
		occur_area = json.optString("occur_area", null);
		info = json.optString("info", null);
	}

	public int getFen() {
		return fen;
	}

	public int getMoney() {
		return money;
	}

	public String getOccur_date() {
		return occur_date;
	}

	public String getOccur_area() {
		return occur_area;
	}

	public String getInfo() {
		return info;
	}

	JSONObject toJSONObject() throws JSONException {
		return new JSONObject().put("fen", fen).put("money", money).putOpt("occur_date", occur_date)
				.putOpt("occur_area", occur_area).putOpt("info", info);
	}
}
