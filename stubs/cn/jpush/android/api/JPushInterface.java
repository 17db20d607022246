// Stand-in for the JPush push service, plain: no messages arrive; it keeps whether push was set up, whether it is
// stopped, and which activity is in front (package-level state).
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPushInterface {
	static Context appContext;
	static boolean stopped;
	static Activity resumedActivity;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void onResume(Activity activity) {
		resumedActivity = activity;
	}

	public static void onPause(Activity activity) {
		if (resumedActivity == activity) {
			resumedActivity = null;
		}
	}
}
