/*
 * Response reading the activityList JSON array into actList of Act entries.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActList extends BaseResponse {
	@SerializedName("activityList")
	public List<Act> actList;
}
