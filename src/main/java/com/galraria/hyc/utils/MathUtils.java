/*
 * Static helpers that run arithmetic through BigDecimal and convert the result back to double,
 * float or String, plus lenient string-to-number parsers that return zero instead of throwing. The
 * scale2 methods first fix two decimals with HALF_UP, then divide by an int divisor and round
 * again to two places. integerValueOf, floatValueOf and doubleValueOf screen their input with
 * StringUtils.isNull. formatOOO renders numbers without grouping or trailing zeros.
 */
package com.galraria.hyc.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 高精度的运算，比System.float要准确</br>
 * 对于费率的计算，使用RoundingMode.HALF_UP（四舍五入模式）的方式取两位小数位
 * 
 */
public final class MathUtils {
	/**
	 * 高效加
	 */
	public static double add(double augend, double addend) {
		// new BigDecimal(double) keeps the exact binary value of each argument, so the sum is
		// computed on those values and then rounded back to the nearest double.
		BigDecimal b1 = new BigDecimal(augend);
		BigDecimal b2 = new BigDecimal(addend);
		return b1.add(b2).doubleValue();
	}

	/**
	 * 高效减
	 */
	public static double sub(double minuend, double subtrahend) {
		BigDecimal b1 = new BigDecimal(minuend);
		BigDecimal b2 = new BigDecimal(subtrahend);
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 高效减
	 */
	public static double sub(String minuend, String subtrahend) {
		BigDecimal b1 = new BigDecimal(minuend);
		BigDecimal b2 = new BigDecimal(subtrahend);
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 高效乘
	 */
	public static double mul(double multiplicand, double multiplier) {
		BigDecimal b1 = new BigDecimal(multiplicand);
		BigDecimal b2 = new BigDecimal(multiplier);
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 高效除
	 */
	public static double div(double dividend, double divisor, int scale) {
		// valueOf goes through the double's shortest decimal text, so div(10, 3, 2) divides 10.0
		// by 3.0 and gives 3.33; a zero divisor throws ArithmeticException, which is not caught
		// here.
		BigDecimal b1 = BigDecimal.valueOf(dividend);
		BigDecimal b2 = BigDecimal.valueOf(divisor);
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入取值
	 */
	public static double round(double value, int scale) {
		BigDecimal b1 = BigDecimal.valueOf(value);
		// Dividing by one is how the value gets rounded to scale places: round(2.345, 2) gives
		// 2.35.
		return b1.divide(new BigDecimal(1), scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * 四舍五入取值 ，计算后，原除数为2位小数
	 */
	public static double scale2Long2Double(long longValue, int divisor) {
		try {
			// Example: 12345 with divisor 100 becomes 12345.00, then 123.45; a zero divisor throws
			// inside the try and yields 0.
			BigDecimal b1 = new BigDecimal(longValue);
			return b1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 四舍五入取值 ，计算后，原除数为2位小数
	 */
	public static float scale2Long2Float(long longValue, int divisor) {
		try {
			BigDecimal b1 = new BigDecimal(longValue);
			return b1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP)
					.floatValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 四舍五入取值 ，计算后，原除数为2位小数
	 */
	public static String scale2Long2Double(String longValue, int divisor) {
		try {
			// A non-numeric string throws NumberFormatException and returns "0"; the result is
			// doubleValue plus an empty string, so 100 over 100 reads "1.0", not "1.00".
			BigDecimal b1 = new BigDecimal(longValue);

			return b1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP)
					.doubleValue() + "";

		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 四舍五入取值 ，计算后，原除数为2位小数
	 */
	public static String scale2Double(double value, int divisor) {
		try {
			BigDecimal b1 = BigDecimal.valueOf(value);

			return b1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP)
					.doubleValue() + "";

		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 四舍五入取值 ，计算后，原除数为2位小数
	 */
	public static String scale2Double(BigDecimal value, int divisor) {
		try {
			// A null value throws NullPointerException inside the try, so it also returns "0".
			return value.setScale(2, BigDecimal.ROUND_HALF_UP)
					.divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP)
					.doubleValue() + "";

		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 字符串转为Integer
	 * 
	 * @param value
	 *            要转为Integer的String
	 * @return 返回转换后的Integer
	 */
	public static int integerValueOf(String value) {
		if (StringUtils.isNull(value)) {
			return 0;
		}
		try {
			BigDecimal b1 = new BigDecimal(value);
			// intValue drops the fraction, so "3.9" gives 3.
			return b1.intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 字符串转为Float
	 * 
	 * @param value
	 *            要转为Float的String
	 * @return 返回转换后的Float
	 */
	public static float floatValueOf(String value) {
		if (StringUtils.isNull(value)) {
			return 0f;
		}
		try {
			BigDecimal b1 = new BigDecimal(value);
			return b1.floatValue();
		} catch (Exception e) {
			return 0f;
		}
	}

	/**
	 * 字符串转为Double
	 * 
	 * @param value
	 *            要转为Double的String
	 * @return 返回转换后的Double
	 */
	public static double doubleValueOf(String value) {
		if (StringUtils.isNull(value)) {
			return 0d;
		}
		try {
			BigDecimal b1 = new BigDecimal(value);
			return b1.doubleValue();
		} catch (Exception e) {
			return 0d;
		}
	}
	public static String formatOOO(String value){
		if (StringUtils.isNull(value)) {
			return "";
		}
		try {
			BigDecimal b1 = new BigDecimal(value);
			// Up to eleven fractional digits, no grouping, trailing zeros dropped: "1.500" becomes
			// "1.5"; unparsable input falls through and is returned unchanged.
			value = new DecimalFormat("###################.###########").format(b1);

		} catch (Exception e) {

		}
		return value;
	}

	public static String formatOOO(double value) {
		try {
			// NaN and infinities make the BigDecimal constructor throw, so they are returned as
			// their plain string form.
			BigDecimal b1 = new BigDecimal(value);
			return new DecimalFormat("###################.###########")
					.format(b1);
		} catch (Exception e) {
			return value + "";
		}
	}

}
