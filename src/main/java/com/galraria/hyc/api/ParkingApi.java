/*
 * Reads parking data through ApiClient.post: the nearby lots for a coordinate pair, and one lot's
 * details by id.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.ParkingDetail;
import com.galraria.hyc.api.model.ParkingList;

/**
 * 停车场: 附近的停车场和停车场详情.
 */
public class ParkingApi {

	/**
	 * 附近的停车场, 由近到远
	 */
	public void getParkings(String latitude, String longitude, ResponseCallback<ParkingList> callback) {
		// Coordinates are sent as the strings given; nothing here parses them or checks their
		// range.
		ApiClient.post("parking/nearby", ParkingList.class, callback, "latitude", latitude, "longitude", longitude);
	}

	/**
	 * 停车场详情(收费标准、空余车位、包月价格)
	 */
	public void getParkingDetail(String parkingId, ResponseCallback<ParkingDetail> callback) {
		ApiClient.post("parking/detail", ParkingDetail.class, callback, "parkingId", parkingId);
	}
}
