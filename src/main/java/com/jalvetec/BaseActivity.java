/*
 * Base screen that adds itself to SysApplication's list of open activities when created and
 * removes itself when destroyed. It also shows an OK/cancel confirmation dialog. At most one such
 * dialog is kept, in a static slot that removeProgressDialog clears.
 */
package com.jalvetec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvetec.util.sys.SysApplication;

/**
 * 所有页面的父类：登记到SysApplication，提供确认对话框
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Static, so every activity shares it: showing a dialog from one screen first dismisses any
	 * dialog left by another.
	 */
	private static AlertDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		SysApplication.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 显示确认对话框
	 */
	public void showAlertDialog(String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		removeProgressDialog();
		progressDialog = new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).create();
		progressDialog.show();
	}

	/**
	 * 关闭对话框
	 */
	public static void removeProgressDialog() {
		if (progressDialog != null) {
			try {
				// Dismiss can throw if the owning window is already gone; the error is ignored so
				// the slot is still cleared.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}
}
