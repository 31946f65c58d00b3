/*
 * Shows a short Toast directly, with no thread switch. The caller must already be on the main
 * thread.
 */
package com.galraria.hyc.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 在当前(主)线程直接弹出的短提示
 */
public class ToastUtils2 {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
