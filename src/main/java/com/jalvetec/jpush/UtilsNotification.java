/*
 * Thin wrapper that cancels a posted notification by id through the NotificationManager given at
 * construction.
 */
package com.jalvetec.jpush;

import android.app.NotificationManager;

/**
 * 通知栏
 */
public class UtilsNotification {

	private NotificationManager nm;

	public UtilsNotification(NotificationManager nm) {
		this.nm = nm;
	}

	public void cleanNotificationById(int id) {
		nm.cancel(id);
	}
}
