/*
 * Response adding status and img strings to the inherited result code and message.
 */
package com.galraria.hyc.api.model;

public class ActDetail extends BaseResponse {
	public String status;
	public String img;
}
