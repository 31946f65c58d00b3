/*
 * Wraps the bank-card and payment-order endpoints. Each method passes ApiClient.post an endpoint
 * path, the model class to parse into, the callback, and alternating name/value strings. The four
 * order methods post the same five fields to pay/order, so the server's action follows orderType
 * and payMethodId rather than which method was called.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BankCardList;
import com.galraria.hyc.api.model.BaseResponse;
import com.galraria.hyc.api.model.PayOrder;

/**
 * 银行卡与支付订单.
 * 下单的几个方法参数相同: (包月 id, 登录名, 订单类型, 支付方式 id, 金额), 订单类型 "2" 为绑卡, "4" 为包月缴费;
 * 返回的 payParam 交给相应的支付 SDK(绑卡为快捷支付).
 */
public class CardApi {

	/**
	 * Field values go through unchanged; amount stays a string, so its formatting is up to the
	 * caller.
	 */
	public void requestPayOrder(String monthlyId, String loginName, String orderType, String payMethodId,
			String amount, ResponseCallback<PayOrder> callback) {
		ApiClient.post("pay/order", PayOrder.class, callback, "monthlyId", monthlyId, "loginName", loginName,
				"orderType", orderType, "payMethodId", payMethodId, "amount", amount);
	}

	public void createPayOrder(String monthlyId, String loginName, String orderType, String payMethodId,
			String amount, ResponseCallback<PayOrder> callback) {
		ApiClient.post("pay/order", PayOrder.class, callback, "monthlyId", monthlyId, "loginName", loginName,
				"orderType", orderType, "payMethodId", payMethodId, "amount", amount);
	}

	/**
	 * This is the same request as requestPayOrder; for binding, the caller supplies orderType "2".
	 */
	public void requestBind(String monthlyId, String loginName, String orderType, String payMethodId,
			String amount, ResponseCallback<PayOrder> callback) {
		ApiClient.post("pay/order", PayOrder.class, callback, "monthlyId", monthlyId, "loginName", loginName,
				"orderType", orderType, "payMethodId", payMethodId, "amount", amount);
	}

	/**
	 * 包月缴费; 余额支付时服务器直接扣款, 成功即 "000000"
	 */
	public void pay(String monthlyId, String loginName, String orderType, String payMethodId, String amount,
			ResponseCallback<PayOrder> callback) {
		// The callback gets the PayOrder whatever its business code, so the caller has to check
		// that code.
		ApiClient.post("pay/order", PayOrder.class, callback, "monthlyId", monthlyId, "loginName", loginName,
				"orderType", orderType, "payMethodId", payMethodId, "amount", amount);
	}

	public void getBankCardList(String loginName, ResponseCallback<BankCardList> callback) {
		ApiClient.post("bankcard/list", BankCardList.class, callback, "loginName", loginName);
	}

	/**
	 * This is the same bankcard/list request as getBankCardList, with the same result type.
	 */
	public void queryBankCards(String loginName, ResponseCallback<BankCardList> callback) {
		ApiClient.post("bankcard/list", BankCardList.class, callback, "loginName", loginName);
	}

	/**
	 * bindId picks which of loginName's bound cards to drop.
	 */
	public void unbindCard(String loginName, String bindId, ResponseCallback<BaseResponse> callback) {
		ApiClient.post("bankcard/unbind", BaseResponse.class, callback, "loginName", loginName, "bindId", bindId);
	}
}
