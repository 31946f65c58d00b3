package com.galraria.hyc.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验: 1 开头, 第二位 3-9, 共 11 位数字
 */
public class PhoneValidator {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobile(String phone) {
		return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
	}

	public static boolean isMobileNumber(String phone) {
		return isMobile(phone);
	}
}
