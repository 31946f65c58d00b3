/*
 * Response reading the billList JSON array into a list of Billing rows.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillingList extends BaseResponse {
	@SerializedName("billList")
	public List<Billing> billingList;
}
