// Stand-in for the cheshouye violation client: the reply to a query (status 2001 with records; other statuses
// refuse, with a message).
package com.cheshouye.api.client.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WeizhangResponseJson {
	private final int status;
	private final String message;
	private final List<WeizhangResponseHistoryJson> historys = new ArrayList<WeizhangResponseHistoryJson>();

	/** Reads the server's JSON reply (shape in WeizhangClient). */
	public WeizhangResponseJson(String reply) throws JSONException {
		JSONObject json = new JSONObject(reply);
		status = json.getInt("status");
		message = json.optString("message", null);
		JSONArray rows = json.optJSONArray("historys");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			historys.add(new WeizhangResponseHistoryJson(rows.getJSONObject(i)));
		}
	}

	public int getStatus() {
		return status;
	}

	public List<WeizhangResponseHistoryJson> getHistorys() {
		return historys;
	}

	public String toJson() {
		try {
			JSONArray rows = new JSONArray();
			for (WeizhangResponseHistoryJson history : historys) {
				rows.put(history.toJSONObject());
			}
			return new JSONObject().put("status", status).putOpt("message", message).put("historys", rows).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
