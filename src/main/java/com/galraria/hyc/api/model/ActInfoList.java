/*
 * Response whose activityInfoList JSON array is read into actInfoList of ActInfo records.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActInfoList extends BaseResponse {
	@SerializedName("activityInfoList")
	public List<ActInfo> actInfoList;
}
