/*
 * Response whose bill JSON object fills Detail. The key thirdPartyOrderCode becomes
 * thirdOrderCode, and pay_status keeps its snake_case name as the field name.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

public class BillingDetail extends BaseResponse {
	@SerializedName("bill")
	public Detail detail;
	
	public class Detail {
		public String startTime;
		public String endTime;
		public String parkingName;
		public String feeMethods;
		public double price;
		public String feeTime;
		public String payOrderId;
		@SerializedName("thirdPartyOrderCode")
		public String thirdOrderCode;
		public String pay_status;
	}
}
