/*
 * Response adding the `validationCode` string to BaseResponse.
 */
package com.galraria.hyc.api.model;

public class Validate extends BaseResponse {
	public String validationCode;
}
