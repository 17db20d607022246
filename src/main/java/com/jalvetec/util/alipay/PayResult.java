/*
 * Pulls resultStatus out of an Alipay result string; result and memo are ignored.
 */
package com.jalvetec.util.alipay;

/**
 * 支付宝返回结果：resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// For example, "resultStatus={X};memo={}" yields "X". The status stays null if no part
		// matches, or if the input is null.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
