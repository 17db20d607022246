/*
 * Application entry point that sets AppEngine's main Context, starts the push SDK and keeps a
 * static list of open activities. BaseActivity adds and removes each screen, and exit finishes
 * every screen still listed.
 */
package com.jalvetec.util.sys;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedList;
import java.util.List;

/**
 * 程序入口：设置主Context，初始化推送，管理打开的页面
 */
public class SysApplication extends Application {

	/**
	 * Static and unsynchronized; it is changed only from activity lifecycle callbacks.
	 */
	private static final List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		AppEngine.sMainContext = this;
		JPushInterface.init(this);
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有页面
	 */
	public static void exit() {
		// Loops over a copy, so removals through removeActivity cannot disturb the iteration.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		// Clears the list right away instead of waiting for each onDestroy to remove its entry.
		activityList.clear();
	}
}
