// Stand-in for WeChat's old SDK: the app's side that hears what WeChat sends back (through IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
