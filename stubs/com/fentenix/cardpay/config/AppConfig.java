// Stand-in for the fentenix card-pay SDK's configuration: the quick-pay service hands out no configuration here, so no bank-list page is known.
package com.fentenix.cardpay.config;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	/** 支持的银行列表页地址（由快捷支付服务下发；本替身没有服务，故为空） */
	private String bankListUrl;

	public static AppConfig getInstance() {
		return instance;
	}

	public String getBankListUrl() {
		return bankListUrl;
	}
}
