/*
 * Two aliases, both delegating to PhoneNumTools.isMobileNO. A null number gives false.
 */
package com.galraria.hyc.utils;

/**
 * 旧版页面的手机号校验, 规则同 PhoneNumTools
 */
public class PhoneValidator {

	public static boolean isMobile(String phone) {
		return PhoneNumTools.isMobileNO(phone);
	}

	public static boolean isMobileNumber(String phone) {
		return isMobile(phone);
	}
}
