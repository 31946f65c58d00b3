// Stand-in for the fentenix card-pay SDK's "more card details" step: no quick-pay service takes those details, so it ends the pay flow as not paid.
package com.fentenix.cardpay.fastpay.ui;

import android.os.Bundle;

import com.fentenix.cardpay.core.PayCallback;

public class InputBankCarMoreInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishPay();
		PayCallback.PayCallbackDefault.onFailure(-1, "快捷支付服务不可用，未支付");
	}
}
