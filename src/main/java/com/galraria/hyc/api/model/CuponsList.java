/*
 * Response reading the cuponsList JSON array into a list of CouponInfo entries.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CuponsList extends BaseResponse {
	@SerializedName("cuponsList")
	public List<CouponInfo> cuponsList;
}
