/*
 * Monthly data made of account, parking and car number strings plus a list of ImageData, each
 * under a same-named JSON key.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Monthly {
	@SerializedName("accountId")
	public String accountId;
	@SerializedName("parkingId")
	public String parkingId;
	@SerializedName("carNum")
	public String carNum;
	@SerializedName("imgData")
	public List<ImageData> imgData;
}
