/*
 * Fetches an account balance by login name and account type through ApiClient, with the result
 * delivered on the main thread.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Balance;

/**
 * 账户余额
 */
public class BalanceApi {

	/**
	 * @param accountType 账户类型, 钱包为 "101"
	 */
	public void getBalance(String loginName, String accountType, ResponseCallback<Balance> callback) {
		ApiClient.post("wallet/balance", Balance.class, callback, "loginName", loginName, "accountType", accountType);
	}
}
