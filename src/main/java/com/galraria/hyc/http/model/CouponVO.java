/*
 * Coupon record with ids and amount, validity type and days, station and city references, string
 * dates, car number, remarks and status.
 */
package com.galraria.hyc.http.model;

public class CouponVO extends BaseResponse {
	public int id;
	public int amount;
	public String validTimeType;
	public int days;
	public long stationId;
	public String stationName;
	public String usedTime;
	public String endDate;
	public String mobile;
	public String validUsedType;
	public long validStationId;
	public String validStationName;
	public String remarks;
	public String carNumber;
	public String startDate;
	public String publishedTime;
	public String code;
	public String cityCode;
	public String category;
	public String city;
	public String status;
}
