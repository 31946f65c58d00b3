/*
 * Response whose billInfo JSON object is read into a LastedBilling record.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

public class BillingInfo extends BaseResponse {
	@SerializedName("billInfo")
	public LastedBilling billing;
}
