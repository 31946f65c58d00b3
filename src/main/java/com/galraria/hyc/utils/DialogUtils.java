/*
 * Static dialog helpers. A single shared ProgressDialog field holds the current wait dialog, and
 * every show call closes the previous one first, so at most one exists at a time. show and
 * showProgress are aliases of showProgressDialog, and dismiss is an alias of
 * dismissProgressDialog. showDialog builds a fresh AlertDialog on each call and does not touch the
 * shared field.
 */
package com.galraria.hyc.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具: 加载中的等待框(同一时间只有一个)和确认框。
 */
public class DialogUtils {

	/**
	 * Holds the current wait dialog, and through it the context it was created with, until
	 * dismissProgressDialog clears it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 显示等待框, 已有的先关掉
	 * @param title 标题, 可为 null
	 * @param message 提示文字
	 * @param cancelable 能否按返回键取消
	 */
	public static void showProgressDialog(Context context, String title, String message, boolean cancelable) {
		// Closes and forgets any earlier dialog before replacing the field, so the old one is not
		// left on screen without a reference.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		// Touching outside never closes the dialog; only the back key can, and only when
		// cancelable is true.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void show(Context context, String title, String message, boolean cancelable) {
		showProgressDialog(context, title, message, cancelable);
	}

	public static void showProgress(Context context, String title, String message, boolean cancelable) {
		showProgressDialog(context, title, message, cancelable);
	}

	/**
	 * 关掉等待框(可在子线程调用)
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cleared even when the dialog was already hidden, so a later dismiss call does
			// nothing.
			progressDialog = null;
		}
	}

	public static void dismiss() {
		dismissProgressDialog();
	}

	/**
	 * 确认框
	 * @param iconId 图标资源, 小于等于 0 时不显示图标
	 * @param negativeText 左边按钮文字, 为 null 时没有此按钮; 点击监听可为 null(只关闭)
	 * @param positiveText 右边按钮文字, 为 null 时没有此按钮
	 */
	public static void showDialog(Context context, int iconId, String title, String message,
			String negativeText, DialogInterface.OnClickListener negativeListener,
			String positiveText, DialogInterface.OnClickListener positiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (iconId > 0) {
			builder.setIcon(iconId);
		}
		builder.setTitle(title);
		builder.setMessage(message);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		builder.show();
	}
}
