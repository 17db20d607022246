// Stand-in for Alipay's SDK, billing: pay() answers unpaid, with Alipay's raw result string
// resultStatus={6001};memo={...};result={}. Only test code may set resultStatus to "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** The status every payment gets: "6001" (cancelled by the user); tests may set "9000" (paid). */
	public static String resultStatus = "6001";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocks like the real client, so it is called off the UI thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = resultStatus;
		String memo;
		if ("9000".equals(status)) {
			memo = "";
		} else if ("8000".equals(status)) {
			memo = "正在处理中";
		} else if ("6001".equals(status)) {
			memo = "用户中途取消";
		} else {
			memo = "订单支付失败";
		}
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
