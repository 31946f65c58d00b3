// Stand-in for the fentenix card-pay SDK's card-query response (bean.card.response): action and result.
package com.fentenix.cardpay.bean.card.response;

import java.io.Serializable;

public class CardInfoResponse implements Serializable {

	/** 服务要求的动作，如 exit */
	public String action;
	private Result result;

	public CardInfoResponse(int code, String message) {
		result = new Result();
		result.code = code;
		result.message = message;
	}

	public Result getResult() {
		return result;
	}

	public static class Result implements Serializable {
		public int code;
		public String message;
	}
}
