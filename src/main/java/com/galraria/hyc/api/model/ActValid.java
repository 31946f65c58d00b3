/*
 * Response carrying an isValid string alongside the inherited result code and message.
 */
package com.galraria.hyc.api.model;

public class ActValid extends BaseResponse {
	public String isValid;
}
