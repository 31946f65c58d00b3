// Stand-in for the fentenix card-pay SDK's "more card details" step: no quick-pay service asks for more details of the card, so it hands on to the SMS-code screen at once.
package com.fentenix.cardpay.fastpay.ui;

import android.content.Intent;
import android.os.Bundle;

import com.fentenix.cardpay.model.data.CardInfo;
import com.fentenix.cardpay.model.data.response.CardInfoResponse;

public class InputBankCarMoreInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 没有快捷支付服务下发的校验项，提示语和倒计时用短信页的默认值
		Intent intent = new Intent(this, VerificationCodeActivity.class);
		intent.putExtra("verify", new CardInfoResponse(new CardInfo[0]));
		startActivity(intent);
		finish();
	}
}
