// Stand-in for the fentenix card-pay SDK's card/verify response (model.data.response): verify items, next step and result.
package com.fentenix.cardpay.model.data.response;

import com.fentenix.cardpay.model.data.CardInfo;

import java.io.Serializable;

public class CardInfoResponse implements Serializable {

	/** 下一步：cardno / cardinfo / exit，空表示没有下一步 */
	public String nextAction;
	private final CardInfo[] verifyItems;
	private Result result;

	public CardInfoResponse(CardInfo[] verifyItems) {
		this.verifyItems = verifyItems;
	}

	public CardInfo[] getVerifyItems() {
		return verifyItems;
	}

	public Result getResult() {
		return result;
	}

	public static class Result implements Serializable {
		public int code;
		public String message;
	}
}
