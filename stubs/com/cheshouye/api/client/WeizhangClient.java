// Stand-in for the cheshouye violation client: asks the violation server (here the server replacement) over HTTP.
//
// Contract. Request: POST http://www.cheshouye.com/api/weizhang/query, body application/x-www-form-urlencoded UTF-8:
//   chepai_no (plate, e.g. 川A12345), chejia_no (frame number), engine_no, register_no, city_id (int),
//   app_id (int, from WeizhangIntentService; 0 if it has not run), app_key (String; empty if it has not run).
// Reply: HTTP 200, JSON (UTF-8):
//   {"status":2001,"historys":[{"fen":3,"money":200,"occur_date":"2015-06-01 10:20:00",
//     "occur_area":"成都市人民南路","info":"机动车违反禁止标线指示的"}]}
//   or a refusal: {"status":5008,"message":"输入的车辆信息有误"} (5000-5006, 5008 as the app reads them; no historys).
// Any other HTTP status, an I/O error or an unreadable body throws an unchecked exception from getWeizhang.
package com.cheshouye.api.client;

import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WeizhangClient {
	static final String QUERY_URL = "http://www.cheshouye.com/api/weizhang/query";

	private static volatile int appId;
	private static volatile String appKey;

	static void setApp(int id, String key) {
		appId = id;
		appKey = key;
	}

	/** Blocks on the network: call it off the UI thread. */
	public static WeizhangResponseJson getWeizhang(CarInfo car) {
		String body = "chepai_no=" + encode(car.getChepai_no()) + "&chejia_no=" + encode(car.getChejia_no())
				+ "&engine_no=" + encode(car.getEngine_no()) + "&register_no=" + encode(car.getRegister_no())
				+ "&city_id=" + car.getCity_id() + "&app_id=" + appId + "&app_key=" + encode(appKey);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(QUERY_URL).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("violation server answered HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return new WeizhangResponseJson(reply.toString("UTF-8"));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("violation query failed", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
