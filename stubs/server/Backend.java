// Stand-in for the app's backend servers (interface.carservice.example, weixin.carservice.example,
// www.cheshouye.com): a small HTTP server with its state in memory, seeded from stubs/server/data.json.
// It listens on port 80 of the address that stubs/hosts gives the backend's host names.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class Backend {

	public static final String HOST = "interface.carservice.example";
	public static final String BASE = "http://" + HOST + "/";

	/** A route answers one path; it returns a JSONObject (sent as JSON), a String (HTML) or a byte[] (PNG). */
	public interface Route {
		Object handle(Request req) throws Exception;
	}

	/** One request: its path and its form, query or multipart fields. */
	public static final class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String path) {
			this.path = path;
		}

		public String p(String name) {
			return params.get(name);
		}

		public int page() {
			String page = params.get("page");
			return page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
		}
	}

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	private static final Map<String, String> SMS = new HashMap<String, String>();
	private static HttpServer server;
	/** The state: the data file's collections, changed by the requests. */
	static JSONObject db;
	private static int nextId = 1000;

	private Backend() {
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		db = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
				StandardCharsets.UTF_8));
		ROUTES.clear();
		Pages.register();
		AccountApi.register();
		CentreApi.register();
		StoreApi.register();
		PayApi.register();
		ActiveApi.register();
		InsuranceApi.register();
		WeizhangApi.register();
		InetAddress address = InetAddress.getByName(HOST);
		server = HttpServer.create(new InetSocketAddress(address, 80), 0);
		server.createContext("/", Backend::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("server replacement listening on " + address.getHostAddress() + ":80");
	}

	static void on(String path, Route route) {
		ROUTES.put(path, route);
	}

	/** The last SMS code sent to a phone. */
	public static synchronized String smsCode(String phone) {
		return SMS.get(phone);
	}

	/**
	 * Unlike a real SMS service, no text message is sent: the six-digit code is only printed to
	 * standard output and kept in SMS, where smsCode reads it back when the code is checked.
	 */
	static synchronized String sendSms(String phone) {
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		SMS.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	static synchronized String newId() {
		return String.valueOf(nextId++);
	}

	static JSONArray table(String name) {
		JSONArray table = db.getJSONArray(name);
		if (table == null) {
			table = new JSONArray();
			db.put(name, table);
		}
		return table;
	}

	/** The rows of a table whose field equals the value. */
	static List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object row : table(table)) {
			if (String.valueOf(value).equals(String.valueOf(((JSONObject) row).get(field)))) {
				rows.add((JSONObject) row);
			}
		}
		return rows;
	}

	static JSONObject first(String table, String field, Object value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static JSONObject ok(Object data) {
		JSONObject reply = new JSONObject(true);
		reply.put("retcode", "00");
		reply.put("retTipsApp", "成功");
		reply.put("retTipsDev", "ok");
		reply.put("data", data);
		return reply;
	}

	static JSONObject fail(String message) {
		JSONObject reply = new JSONObject(true);
		reply.put("retcode", "01");
		reply.put("retTipsApp", message);
		reply.put("retTipsDev", message);
		return reply;
	}

	/** Page (1-based) of 10 rows. */
	static JSONObject page(List<?> rows, int page) {
		int from = Math.min(rows.size(), (page - 1) * 10);
		return ok(new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + 10)))));
	}

	/** Metres between two points given as latitude and longitude. */
	static int distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** Metres from the request's y (latitude), x (longitude) to the store, -1 when the request has no position. */
	static int metres(Request req, JSONObject store) {
		if (req.p("y") == null || req.p("x") == null) {
			return -1;
		}
		return distance(Double.parseDouble(req.p("y")), Double.parseDouble(req.p("x")), store.getDoubleValue("y"),
				store.getDoubleValue("x"));
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String now() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A new order (shape in CentreApi's top comment) of the member at the store for the price, added to "orders":
	 * unpaid, a promotion's (orderType "2"), by Alipay, no service or coupon; callers put what differs.
	 */
	static JSONObject order(String memberId, JSONObject store, String goodsName, String price) {
		JSONObject order = new JSONObject(true);
		order.put("orderId", newId());
		order.put("orderNum", now("yyyyMMddHHmmss") + order.getString("orderId"));
		order.put("memberId", memberId);
		order.put("storeId", store.getString("storeId"));
		order.put("storeName", store.getString("storeName"));
		order.put("serviceId", "");
		order.put("goodsName", goodsName);
		order.put("goodName", goodsName);
		order.put("disPrice", price);
		order.put("sumPrice", new BigDecimal(price));
		order.put("couponId", "");
		order.put("couponPrice", "0");
		order.put("orderSource", 1);
		order.put("orderType", "2");
		order.put("orderState", "1");
		order.put("orderTime", now());
		order.put("checkCode", "");
		table("orders").add(order);
		return order;
	}

	/** The order paid, not used yet: with an unused 8-digit check code that the store takes. */
	static void paid(JSONObject order) {
		String code;
		do {
			code = String.format("%08d", (int) (Math.random() * 100000000));
		} while (first("orders", "checkCode", code) != null);
		order.put("orderState", "2");
		order.put("checkCode", code);
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Request req = new Request(exchange.getRequestURI().getPath().replaceFirst("^/", ""));
		byte[] body = readAll(exchange.getRequestBody());
		parseForm(exchange.getRequestURI().getRawQuery(), req);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), req);
		}
		Route route = ROUTES.get(req.path);
		Object reply;
		int status = 200;
		try {
			synchronized (Backend.class) {
				reply = route != null ? route.handle(req) : req.path.startsWith("img/") ? Pages.placeholder(req.path) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail("服务器错误");
		}
		if (reply == null) {
			status = 404;
			reply = "not found";
		}
		byte[] bytes;
		if (reply instanceof byte[]) {
			bytes = (byte[]) reply;
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else if (reply instanceof String) {
			bytes = ((String) reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} else {
			bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Request req) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	// Each part: --boundary, headers with name="..." (and filename="..."), a blank line, the content.
	private static void parseMultipart(byte[] body, String boundary, Request req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			req.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
	}
}
