/*
 * Keeps at most one ProgressDialog in a static field. Each show replaces the previous dialog, and
 * dismiss closes it and clears the field.
 */
package com.galraria.hyc.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框: 请求开始时 show, 回调里 dismiss(可在子线程调用)。
 */
public class ProgressHelper {

	/**
	 * Guarded by the class lock through the synchronized show and dismiss. It holds a reference to
	 * the context the dialog was built with.
	 */
	private static ProgressDialog progressDialog;

	public static void show(Context context) {
		show(context, null);
	}

	/**
	 * @param message 提示文字, 为空时只显示转圈
	 */
	public static synchronized void show(Context context, String message) {
		// Closes any dialog still open, so two back-to-back requests never stack two dialogs.
		dismiss();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		// The user cannot close the dialog with Back or by touching outside, so every show must be
		// matched by a dismiss.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static synchronized void dismiss() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cleared even when the dialog was already hidden, so a second dismiss does nothing.
			progressDialog = null;
		}
	}
}
