/*
 * Thin wrappers over Logger. e() always logs under the fixed tag, d() logs at debug level, and
 * log() logs at info level under the caller's tag.
 */
package com.galraria.hyc.utils;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "hyc";

    public static void e(String msg) {
        Logger.e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
