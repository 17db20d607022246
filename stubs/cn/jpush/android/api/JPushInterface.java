// Stand-in for the JPush push service, plain: no messages arrive; it keeps whether push is stopped
// (package-level state). Setting up and the activity in front need nothing here.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPushInterface {
	static boolean stopped;

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
