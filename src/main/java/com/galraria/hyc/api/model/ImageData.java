/*
 * Pairs an int id with an imgName, both read from same-named JSON keys.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

public class ImageData {
	@SerializedName("id")
	public int id;
	@SerializedName("imgName")
	public String imgName;
}
