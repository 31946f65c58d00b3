/*
 * Response carrying the amount as a string rather than a parsed number.
 */
package com.galraria.hyc.api.model;

public class Balance extends BaseResponse {
	public String amount;

}
