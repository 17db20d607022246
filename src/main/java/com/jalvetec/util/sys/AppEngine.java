/*
 * Process-wide helpers: the main Context that SysApplication sets, a single static loading dialog
 * that screens open before a request and close in their callbacks, and a way to open a URL in an
 * outside app.
 */
package com.jalvetec.util.sys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * 程序全局：主Context，加载对话框，外部浏览器
 */
public class AppEngine {

	/**
	 * Set in SysApplication.onCreate; code such as NetworkInfoManager reads it without checking
	 * for null.
	 */
	public static Context sMainContext;

	private static Dialog loadDialog;

	/**
	 * 显示加载对话框（同时只有一个）
	 */
	public static void showDialog(View view, Context context, int imgId, int animId, int styleId, int colorId) {
		// Closes any previous loading dialog first, so at most one is held.
		removeDialog();
		ImageView img = (ImageView) view.findViewById(imgId);
		img.setImageResource(animId);
		view.setBackgroundColor(context.getResources().getColor(colorId));
		Dialog dialog = new Dialog(context, styleId);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		try {
			dialog.show();
		} catch (Exception e) {
			// If show fails, the dialog is not stored and no animation starts; removeDialog then
			// has nothing to close.
			return;
		}
		((AnimationDrawable) img.getDrawable()).start();
		loadDialog = dialog;
	}

	/**
	 * 关闭加载对话框
	 */
	public static void removeDialog() {
		if (loadDialog != null) {
			try {
				loadDialog.dismiss();
			} catch (Exception e) {
			}
			loadDialog = null;
		}
	}

	/**
	 * 用浏览器打开网页
	 */
	public static void startWebView(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK allows starting the viewer from a non-activity context such as sMainContext.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
