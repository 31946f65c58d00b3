/*
 * Response wrapper whose `parkingList` is filled from the "parkingList" key.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParkingList extends BaseResponse {
	@SerializedName("parkingList")
	public List<Parking> parkingList;
}
