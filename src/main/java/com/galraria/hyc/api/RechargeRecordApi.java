/*
 * Posts wallet recharge requests through ApiClient.post: creating a recharge order, fetching the
 * amount tiers for a type, and paging through the recharge history.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.OrderInfo;
import com.galraria.hyc.api.model.RechargeMoneyResp;
import com.galraria.hyc.api.model.RechargeRecordResp;

/**
 * 钱包充值: 下单、充值金额档位和充值记录.
 */
public class RechargeRecordApi {

	/**
	 * 充值下单, 返回的 payParam 交给支付 SDK
	 * 
	 * @param amount 金额(分), 如 "5000.0"
	 * @param accountType 账户类型, 钱包为 "101"
	 */
	public void createOrder(String loginName, String amount, String payMethodId, String accountType,
			ResponseCallback<OrderInfo> callback) {
		// All four fields are sent as given; amount is not reformatted, so a value like "5000.0"
		// reaches the server unchanged.
		ApiClient.post("recharge/order", OrderInfo.class, callback, "loginName", loginName, "amount", amount,
				"payMethodId", payMethodId, "accountType", accountType);
	}

	/**
	 * 充值金额档位(逗号分隔)和优惠说明
	 */
	public void getRechargeMoney(String type, ResponseCallback<RechargeMoneyResp> callback) {
		ApiClient.post("recharge/amounts", RechargeMoneyResp.class, callback, "type", type);
	}

	/**
	 * 充值记录, 按月分组
	 * 
	 * @param stype 0 从最新开始, 1 取比 milliseconds 旧的
	 */
	public void queryRecords(String accountId, int stype, Long milliseconds,
			ResponseCallback<RechargeRecordResp> callback) {
		// A null milliseconds is sent as "0", so a first page with stype 0 posts stype "0" and
		// milliseconds "0".
		ApiClient.post("recharge/records", RechargeRecordResp.class, callback, "accountId", accountId, "stype",
				String.valueOf(stype), "milliseconds", String.valueOf(milliseconds == null ? 0L : milliseconds));
	}
}
