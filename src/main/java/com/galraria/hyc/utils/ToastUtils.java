/*
 * Shows a short Toast, posting it to a Handler on the main Looper when called from another thread.
 */
package com.galraria.hyc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示。网络回调可能在子线程里调用, 所以统一放到主线程显示。
 */
public class ToastUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(Context context, final String message) {
		// Uses the application context, so a Toast posted later does not keep an Activity alive.
		final Context appContext = context.getApplicationContext();
		// On the main thread the Toast is shown right away without a post.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(Context context, String message) {
		show(context, message);
	}
}
