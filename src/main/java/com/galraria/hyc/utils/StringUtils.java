/*
 * Null checks for strings. isEmpty treats only null and "" as empty, while isNull also counts
 * whitespace-only strings. Example: " " is not empty but is null.
 */
package com.galraria.hyc.utils;

/**
 * 字符串判空工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、空串或只有空白都算空
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }
}
