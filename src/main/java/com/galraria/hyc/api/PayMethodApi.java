/*
 * Asks the server which payment methods apply to a ticket on a given platform.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.PayMethodResp;

/**
 * 可用的支付方式. fentenixPayType: "3" 支付宝, "4" 微信, "5" 银联, "99" 余额.
 */
public class PayMethodApi {

	public void getPayMethods(int ticketId, String platform, ResponseCallback<PayMethodResp> callback) {
		// The int id is sent as text, so 12 becomes "12".
		ApiClient.post("paymethod/list", PayMethodResp.class, callback, "ticketId", String.valueOf(ticketId),
				"platform", platform);
	}
}
