/*
 * Latest-bill record held in BillingInfo. Unlike Billing, parkingId is an int and isMonthlyPay is
 * a string.
 */
package com.galraria.hyc.api.model;

public class LastedBilling{
	public String id;
	public int parkingId;
	public String parkingName;
	public String isMonthlyPay;
	public double price;
	public String startTime;
	public String endTime;
	public String payOrderId;
	public String createTime;
	public String parkingImg;
}
