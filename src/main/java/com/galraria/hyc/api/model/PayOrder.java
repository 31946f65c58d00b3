/*
 * Order response adding only the `payParam` string to BaseResponse.
 */
package com.galraria.hyc.api.model;

public class PayOrder extends BaseResponse {
	
	//支付参数
	public String payParam;
}
