/*
 * Response reading the carList JSON array into a list of Car entries.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarList extends BaseResponse {
	@SerializedName("carList")
	public List<Car> carList;
}
