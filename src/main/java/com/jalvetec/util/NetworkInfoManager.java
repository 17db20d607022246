/*
 * Static helpers that read the active network's state through ConnectivityManager, and the HTTP
 * proxy settings from system properties.
 */
package com.jalvetec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvetec.util.sys.AppEngine;

/**
 * 网络状态与代理设置
 */
public class NetworkInfoManager {

	private static NetworkInfo getActiveNetwork() {
		// Uses AppEngine.sMainContext, so SysApplication.onCreate must have run first.
		ConnectivityManager cm = (ConnectivityManager) AppEngine.sMainContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static int getNetWorkType() {
		NetworkInfo info = getActiveNetwork();
		// Returns -1 when there is no active network; otherwise returns the ConnectivityManager
		// type constant.
		return info == null ? -1 : info.getType();
	}

	public static String getProxyHost() {
		return System.getProperty("http.proxyHost");
	}

	public static int getProxyPort() {
		String port = System.getProperty("http.proxyPort");
		// A missing port falls back to 80; a non-numeric value throws NumberFormatException.
		return port == null ? 80 : Integer.parseInt(port);
	}

	/**
	 * 代理地址前缀，没有代理时为null
	 */
	public static String getProxyUrl() {
		String host = getProxyHost();
		return host == null || host.length() == 0 ? null : "http://" + host + ":" + getProxyPort();
	}
}
