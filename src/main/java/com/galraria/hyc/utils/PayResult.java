/*
 * Wraps an AliPayResult parsed from the raw result string and maps its status code to a message
 * for the user.
 */
package com.galraria.hyc.utils;

/**
 * 旧版页面用的支付宝结果: 结果串由 AliPayResult 解析
 */
public class PayResult {

	private final AliPayResult parsed;

	public PayResult(String rawResult) {
		parsed = new AliPayResult(rawResult);
	}

	/**
	 * 支付宝返回的 result 部分(成功时是带签名的订单信息)
	 */
	public String getResult() {
		return parsed.result;
	}

	/**
	 * 按 resultStatus 给用户看的结果文字
	 */
	public String getResultText() {
		// Status codes are compared as strings. A null status or any code not listed below gives
		// the generic failure text.
		String resultStatus = parsed.resultStatus;
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			// 渠道原因或系统原因, 最终结果以服务端为准
			return "支付结果确认中";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		} else {
			return "支付失败";
		}
	}
}
