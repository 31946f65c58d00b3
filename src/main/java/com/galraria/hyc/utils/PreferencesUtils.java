/*
 * Reads and writes string values in the app's private preference file named by PREFERENCE_NAME.
 * PrefsUtils opens the same file.
 */
package com.galraria.hyc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录状态等的 SharedPreferences 工具
 */
public class PreferencesUtils {

    /**
     * Shared with PrefsUtils, so renaming this changes where both classes read and write.
     */
    public static final String PREFERENCE_NAME = "hyc";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded. Putting a null
        // value removes the key.
        return prefs(context).edit().putString(key, value).commit();
    }

    public static void clearSharedPreferenceByKey(Context context, String key) {
        // Removing a key that does not exist is a no-op.
        prefs(context).edit().remove(key).commit();
    }
}
