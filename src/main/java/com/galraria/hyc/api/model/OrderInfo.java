/*
 * Response carrying a single payParam string beside the inherited result fields.
 */
package com.galraria.hyc.api.model;

public class OrderInfo extends BaseResponse{
	public String payParam;
}
