// Stand-in for the cheshouye violation client: the service the app starts with its credentials
// (extras appId:int, appKey:String), which it keeps for WeizhangClient's queries. Declare it in the manifest.
package com.cheshouye.api.client;

import android.app.IntentService;
import android.content.Intent;

public class WeizhangIntentService extends IntentService {

	public WeizhangIntentService() {
		super("WeizhangIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			WeizhangClient.setApp(intent.getIntExtra("appId", 0), intent.getStringExtra("appKey"));
		}
	}
}
