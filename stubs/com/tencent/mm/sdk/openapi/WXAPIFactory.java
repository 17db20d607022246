// Stand-in for WeChat's old SDK, billing: sendReq(PayReq) answers unpaid (errCode payResult, -2 = cancelled by the
// user) by starting the app's <package>.wxapi.WXPayEntryActivity with the answer in its extras, where handleIntent
// reads it back and calls onResp. Only test code may set payResult to 0 (paid).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
	/** The errCode every payment gets: -2 (cancelled); tests may set 0 (paid). */
	public static int payResult = -2;

	static final String EXTRA_ERR_CODE = "wx_resp_err_code";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	private static final class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// WeChat takes requests only from an app registered under an app id.
			if (appId == null || !(req instanceof PayReq)) {
				return false;
			}
			Intent answer = new Intent();
			answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			answer.putExtra(EXTRA_ERR_CODE, payResult);
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			handler.onResp(resp);
			return true;
		}
	}
}
