/*
 * Response whose activityList JSON array is read into adImgList of ADImg entries.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ADimgList extends BaseResponse {
	@SerializedName("activityList")
	public List<ADImg> adImgList;
}
