/*
 * Checks that a promoter id is made only of digits.
 */
package com.galraria.hyc.utils;

public class SpreadIdTools {

    /**
     * 推广者ID为数字
     */
    public static boolean checkSpreadId(String spreadId) {
        // Example: 0123 passes, while the empty string, -5 and 12a fail.
        return spreadId != null && spreadId.matches("^\\d+$");
    }
}
