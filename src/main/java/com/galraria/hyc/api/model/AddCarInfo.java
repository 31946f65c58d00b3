/*
 * Response carrying cityCode and cityName strings beside the inherited result fields.
 */
package com.galraria.hyc.api.model;

public class AddCarInfo extends BaseResponse {
	public String cityCode;
	public String cityName;
}
