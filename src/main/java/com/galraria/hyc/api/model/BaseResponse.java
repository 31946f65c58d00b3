/*
 * Base for the response classes here, mapping resultCode and message from same-named JSON keys.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
	@SerializedName("resultCode")
	public String resultCode;

	@SerializedName("message")
	public String message;
}
