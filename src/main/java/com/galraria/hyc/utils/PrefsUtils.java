/*
 * Preference access with String and int overloads over the same file as PreferencesUtils. Every
 * write is committed synchronously.
 */
package com.galraria.hyc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 旧版的偏好设置工具, 与 PreferencesUtils 共用同一个文件, 登录状态两边一致
 */
public class PrefsUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		// Each save opens a new editor and commits at once, so several saves in a row mean several
		// disk writes.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * put, putString and putInt are aliases that only pick the matching save overload.
	 */
	public static void put(Context context, String key, String value) {
		save(context, key, value);
	}

	public static void putString(Context context, String key, String value) {
		save(context, key, value);
	}

	public static void putInt(Context context, String key, int value) {
		save(context, key, value);
	}

	public static String getString(Context context, String key) {
		// Returns null for a missing key. A key stored as an int throws ClassCastException here.
		return prefs(context).getString(key, null);
	}

	public static int getInt(Context context, String key) {
		// Returns 0 for a missing key, which cannot be told apart from a stored 0. A key stored as
		// a String throws ClassCastException.
		return prefs(context).getInt(key, 0);
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
