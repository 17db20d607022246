// Part of the server replacement (see Backend): insurance: the rough price and the per-insurer prices.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.YearMonth;
import java.util.HashMap;
import java.util.Map;

final class InsuranceApi {

	// figures set by law, the same at every insurer: the compulsory cover by seats (under 6, 6 and more),
	// the vehicle tax collected with it by displacement (litres up to), the no-claim factors by claim history
	private static final double[] COMPULSORY = { 950, 1100 };
	private static final double[][] TAX = { { 1.0, 300 }, { 1.6, 420 }, { 2.0, 480 }, { 2.5, 900 }, { 3.0, 1920 }, { 4.0, 3480 } };
	private static final double TAX_OVER = 5280;
	private static final double[] CLAIMS = { 0.7, 0.8, 0.9, 1.0, 1.25, 1.5 };

	static void register() {
		// the rough price: the lowest price of the basic plan (car damage, third party 5万, compulsory) at the best
		// no-claim factor, among the insurers
		Backend.on("api/insurance/JTcalculate", req -> {
			Map<String, String> plan = new HashMap<String, String>(req.params);
			plan.put("carloss", "1");
			plan.put("threeInsurance", "5");
			plan.put("Compulsoryinsurance", "1");
			plan.put("isClaim", "0");
			String refused = refusal(plan);
			if (refused != null) {
				return Backend.fail(refused);
			}
			double low = Double.MAX_VALUE;
			for (Object insurer : Backend.table("insurers")) {
				low = Math.min(low, price((JSONObject) insurer, plan));
			}
			JSONObject data = new JSONObject(true);
			data.put("JT", String.valueOf(Math.round(low)));
			return Backend.ok(data);
		});
		// the precise prices: a row per insurer, in the order of its pages, for the car and the covers chosen
		Backend.on("api/insurance/calculateAll", req -> {
			String refused = empty(req.p("carRack")) ? "请输入车架号" : empty(req.p("carEngine")) ? "请输入发动机号" : refusal(req.params);
			if (refused != null) {
				return Backend.fail(refused);
			}
			JSONArray rows = new JSONArray();
			for (Object insurer : Backend.table("insurers")) {
				JSONObject row = new JSONObject(true);
				row.put("name", ((JSONObject) insurer).getString("name"));
				row.put("logo", ((JSONObject) insurer).getString("logo"));
				row.put("price", String.valueOf(Math.round(price((JSONObject) insurer, req.params))));
				rows.add(row);
			}
			return Backend.ok(rows);
		});
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	// why the car or the covers cannot be priced, or null
	private static String refusal(Map<String, String> p) {
		try {
			if (Double.parseDouble(p.get("money")) <= 0 || Integer.parseInt(p.get("seatnum")) < 1) {
				return "购车价格和座位数须大于0";
			}
			months(p);
			Double.parseDouble(p.get("displacement"));
		} catch (RuntimeException e) {
			return "请填写购车价格、购车时间、座位数和排量";
		}
		JSONObject rates = (JSONObject) Backend.table("insurers").get(0);
		if (!rates.getJSONObject("third").containsKey(p.get("threeInsurance"))) {
			return "不支持该第三者险保额";
		}
		String scratch = p.get("scratch");
		if (!empty(scratch) && !"0".equals(scratch) && !rates.getJSONObject("scratch").containsKey(scratch)) {
			return "不支持该划痕险保额";
		}
		return null;
	}

	private static int months(Map<String, String> p) {
		YearMonth bought = YearMonth.of(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")));
		YearMonth now = YearMonth.now();
		return (now.getYear() - bought.getYear()) * 12 + now.getMonthValue() - bought.getMonthValue();
	}

	// one insurer's price: the commercial covers at its rates (the car's value loses a tenth a year), with
	// their no-deductible riders, the no-claim factor and its discount; then the compulsory cover and the tax
	private static double price(JSONObject insurer, Map<String, String> p) {
		double value = Double.parseDouble(p.get("money")) * Math.pow(0.9, months(p) / 12.0);
		int seats = Integer.parseInt(p.get("seatnum"));
		double exempt = insurer.getDoubleValue("exempt");
		double sum = 0;
		if ("1".equals(p.get("carloss"))) {
			JSONArray loss = insurer.getJSONArray("loss");
			sum += (loss.getDoubleValue(0) + loss.getDoubleValue(1) * value) * rider(p, "carlossno", exempt);
		}
		sum += insurer.getJSONObject("third").getDoubleValue(p.get("threeInsurance")) * rider(p, "threeInsuranceno", exempt);
		if ("1".equals(p.get("thief"))) {
			JSONArray thief = insurer.getJSONArray("thief");
			sum += (thief.getDoubleValue(0) + thief.getDoubleValue(1) * value) * rider(p, "thiefno", exempt);
		}
		if ("1".equals(p.get("glass"))) {
			sum += insurer.getDoubleValue("glass") * value;
		}
		if (!empty(p.get("scratch")) && !"0".equals(p.get("scratch"))) {
			sum += insurer.getJSONObject("scratch").getDoubleValue(p.get("scratch")) * rider(p, "scratchNo", exempt);
		}
		String cover = p.get("driverPassengerInsurance");
		if (!empty(cover)) {
			sum += insurer.getDoubleValue("seat") * Double.parseDouble(cover) * 10000 * seats
					* rider(p, "driverPassengerInsuranceno", exempt);
		}
		int claims = empty(p.get("isClaim")) ? 3 : Integer.parseInt(p.get("isClaim"));
		sum *= CLAIMS[claims] * insurer.getDoubleValue("discount");
		if ("1".equals(p.get("Compulsoryinsurance"))) {
			sum += COMPULSORY[seats < 6 ? 0 : 1] + tax(Double.parseDouble(p.get("displacement")));
		}
		return sum;
	}

	private static double rider(Map<String, String> p, String name, double exempt) {
		return "1".equals(p.get(name)) ? 1 + exempt : 1;
	}

	private static double tax(double litres) {
		for (double[] band : TAX) {
			if (litres <= band[0]) {
				return band[1];
			}
		}
		return TAX_OVER;
	}
}
