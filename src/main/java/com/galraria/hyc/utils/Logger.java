/*
 * Thin wrappers over android.util.Log, one per level, each forwarding tag and message only while
 * the compile-time LOG_ENABLE switch is true.
 */
package com.galraria.hyc.utils;

import android.util.Log;

public class Logger {
	/**
	 * Setting this to false silences all five methods.
	 */
	private static final boolean LOG_ENABLE = true;
	public static void i(String tag, String value) {
		if (LOG_ENABLE)
			Log.i(tag, value);
	}
	public static void v(String tag, String value) {
		if (LOG_ENABLE)
			Log.v(tag, value);
	}
	public static void d(String tag, String value) {
		if (LOG_ENABLE)
			Log.d(tag, value);
	}
	public static void w(String tag, String value) {
		if (LOG_ENABLE)
			Log.w(tag, value);
	}
	public static void e(String tag, String value) {
		if (LOG_ENABLE)
			Log.e(tag, value);
	}

}
