/*
 * Shows a short Toast on the activity's UI thread. runOnUiThread runs it at once when already on
 * that thread and posts it otherwise.
 */
package com.galraria.hyc.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * 在 UI 线程弹出 Toast
 */
public class ToastRunOnUiThreadTool {

    public static void show(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Runnable holds the activity until it runs.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
