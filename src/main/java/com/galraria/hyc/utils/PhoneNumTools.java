/*
 * Validates mainland mobile numbers with a regular expression.
 */
package com.galraria.hyc.utils;

public class PhoneNumTools {

    /**
     * 11 位大陆手机号
     */
    public static boolean isMobileNO(String mobile) {
        // Example: 13812345678 matches. 12812345678 fails because the second digit must be 3 to 9,
        // and 10-digit or 12-digit inputs fail on length.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
