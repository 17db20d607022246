// Stand-in for WeChat's old SDK: WeChat's answer to a request; errCode 0 done, -1 failed, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	/** The type of the request answered (a PayReq's answer: 5). */
	public abstract int getType();
}
