/*
 * Debug logging that writes through Log.d only in debug builds.
 */
package com.jalvetec.util;

import android.util.Log;

import com.jalvetec.BuildConfig;

public class LoggerUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
