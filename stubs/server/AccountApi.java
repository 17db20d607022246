// Part of the server replacement (see Backend): member account: login, register, SMS codes, passwords, profile, head upload, version, feedback.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

final class AccountApi {

	/** Phones whose last SMS code passed the check, as "register:phone" or "findpwd:phone", until used. */
	private static final Set<String> VERIFIED = new HashSet<String>();

	static void register() {
		Backend.on("api/memberInfo/login", req -> {
			JSONObject member = Backend.first("members", "mobilePhone", req.p("mobilephone"));
			if (member == null) {
				return Backend.fail("该手机号未注册");
			}
			if (!member.getString("password").equals(req.p("password"))) {
				return Backend.fail("密码错误");
			}
			JSONObject info = new JSONObject(true);
			info.put("memberId", member.getString("memberId"));
			info.put("mobilePhone", member.getString("mobilePhone"));
			info.put("couponNo", String.valueOf(unusedCoupons(member.getString("memberId"))));
			info.put("head", member.getString("head"));
			JSONObject car = Backend.first("cars", "memberId", member.getString("memberId"));
			if (car == null) {
				car = new JSONObject();
				car.put("plateNumber", "");
			} else {
				// the login's car carries the whole plate, as the app keeps it
				car = (JSONObject) car.clone();
				car.put("plateNumber", car.getString("plateArea") + car.getString("plateNumber"));
			}
			JSONObject data = new JSONObject(true);
			data.put("memberInfo", info);
			data.put("carInfo", car);
			return Backend.ok(data);
		});
		Backend.on("api/sms/getRegisterCode", req -> {
			if (Backend.first("members", "mobilePhone", req.p("phone")) != null) {
				return Backend.fail("该手机号已注册");
			}
			return sendCode(req.p("phone"), "register:");
		});
		Backend.on("api/sms/isRegisterCodePassValidation", req -> check(req.p("phone"), req.p("code"), "register:"));
		Backend.on("api/memberInfo/register", req -> {
			String phone = req.p("mobilephone");
			if (Backend.first("members", "mobilePhone", phone) != null) {
				return Backend.fail("该手机号已注册");
			}
			if (!VERIFIED.remove("register:" + phone)) {
				return Backend.fail("请先验证手机验证码");
			}
			JSONObject member = new JSONObject(true);
			member.put("memberId", Backend.newId());
			member.put("mobilePhone", phone);
			member.put("password", req.p("password"));
			for (String field : new String[] { "nickname", "birthday", "gender", "email", "qq", "identityCard", "head" }) {
				member.put(field, "");
			}
			Backend.table("members").add(member);
			JSONObject data = new JSONObject(true);
			data.put("memberId", member.getString("memberId"));
			data.put("mobilePhone", phone);
			return Backend.ok(data);
		});
		Backend.on("api/sms/getFindPasswordCode", req -> {
			if (Backend.first("members", "mobilePhone", req.p("phone")) == null) {
				return Backend.fail("该手机号未注册");
			}
			return sendCode(req.p("phone"), "findpwd:");
		});
		Backend.on("api/sms/isFindPasswordCodePassValidation", req -> check(req.p("phone"), req.p("code"), "findpwd:"));
		Backend.on("api/memberInfo/rePassword", req -> {
			JSONObject member = Backend.first("members", "mobilePhone", req.p("phone"));
			if (member == null) {
				return Backend.fail("该手机号未注册");
			}
			if (!req.p("newpwd").equals(req.p("repwd"))) {
				return Backend.fail("两次输入的密码不一致");
			}
			if (!VERIFIED.remove("findpwd:" + req.p("phone"))) {
				return Backend.fail("请先验证手机验证码");
			}
			member.put("password", req.p("newpwd"));
			return Backend.ok(null);
		});
		Backend.on("api/memberInfo/updateUserPassword", req -> {
			JSONObject member = Backend.first("members", "memberId", req.p("memberId"));
			if (member == null) {
				return Backend.fail("请先登录");
			}
			if (!member.getString("password").equals(req.p("oldpwd"))) {
				return Backend.fail("旧密码错误");
			}
			if (!req.p("newpwd").equals(req.p("rnewpwd"))) {
				return Backend.fail("两次输入的密码不一致");
			}
			member.put("password", req.p("newpwd"));
			return Backend.ok(null);
		});
		Backend.on("api/memberInfo/getMemberInfo", req -> {
			JSONObject member = Backend.first("members", "memberId", req.p("memberId"));
			return member == null ? Backend.fail("请先登录") : Backend.ok(profile(member));
		});
		Backend.on("api/memberInfo/updateMember", req -> {
			JSONObject member = Backend.first("members", "memberId", req.p("memberId"));
			if (member == null) {
				return Backend.fail("请先登录");
			}
			for (String field : new String[] { "nickname", "birthday", "identityCard", "gender", "email", "qq" }) {
				member.put(field, req.p(field) == null ? "" : req.p(field));
			}
			return Backend.ok(profile(member));
		});
		// The profile screen posts the photo as a multipart part "img", the member in the query.
		Backend.on("api/memberInfo/uploadHead", req -> {
			JSONObject member = Backend.first("members", "memberId", req.p("memberId"));
			if (member == null) {
				return Backend.fail("请先登录");
			}
			if (req.files.get("img") == null) {
				return Backend.fail("没有收到头像");
			}
			member.put("head", Pages.upload("head.png", req.files.get("img")));
			return Backend.ok(member.getString("head"));
		});
		Backend.on("api/version/getVersion", req -> Backend.ok(Backend.db.getJSONObject("version")));
		Backend.on("api/feedback/saveFeedback", req -> {
			if (req.p("feedbackNote") == null || req.p("feedbackNote").trim().isEmpty()) {
				return Backend.fail("请输入反馈内容");
			}
			JSONObject feedback = new JSONObject(true);
			feedback.put("feedbackId", Backend.newId());
			feedback.put("feedbackTel", req.p("feedbackTel"));
			feedback.put("feedbackNote", req.p("feedbackNote"));
			Backend.table("feedbacks").add(feedback);
			return Backend.ok(null);
		});
	}

	private static JSONObject sendCode(String phone, String purpose) {
		VERIFIED.remove(purpose + phone);
		Backend.sendSms(phone);
		return Backend.ok(null);
	}

	/** Only the last code sent to the phone passes. */
	private static JSONObject check(String phone, String code, String purpose) {
		String sent = Backend.smsCode(phone);
		if (sent == null || !sent.equals(code)) {
			return Backend.fail("验证码错误");
		}
		VERIFIED.add(purpose + phone);
		return Backend.ok(null);
	}

	private static int unusedCoupons(String memberId) {
		int n = 0;
		for (JSONObject coupon : Backend.where("coupons", "memberId", memberId)) {
			if ("0".equals(coupon.getString("couponStatus"))) {
				n++;
			}
		}
		return n;
	}

	/** The member as the profile reads it: everything but the password. */
	private static JSONObject profile(JSONObject member) {
		JSONObject data = new JSONObject(true);
		for (String field : member.keySet()) {
			if (!field.equals("password")) {
				data.put(field, member.get(field));
			}
		}
		return data;
	}
}
