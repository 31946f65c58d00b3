// Stand-in for the fentenix card-pay SDK's Logger: writes to Android's log.
package com.fentenix.cardpay.util;

import android.util.Log;

public class Logger {

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
