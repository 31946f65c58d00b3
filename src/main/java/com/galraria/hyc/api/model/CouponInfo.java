/*
 * Coupon entry. milliseconds is a boxed Long that is null when absent; all other values are
 * strings.
 */
package com.galraria.hyc.api.model;

public class CouponInfo {
	public Long milliseconds;
	public String couponId;
	public String couponDesc;
	public String couponEffectiveDate;
	public String couponScope;
	public String couponValue;
	public String couponType;
}
