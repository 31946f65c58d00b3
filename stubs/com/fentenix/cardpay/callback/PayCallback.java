// Stand-in for the fentenix card-pay SDK's PayCallback (callback): no quick-pay service is reachable, so a card query only checks the number's check digit (Luhn) and goes on to the next screen; results go to the same caller callback as core.PayCallback.
package com.fentenix.cardpay.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fentenix.cardpay.bean.card.CardInfo;
import com.fentenix.cardpay.bean.card.response.CardInfoResponse;

public class PayCallback {

	/** 卡号校验不通过的结果码（不在 0-5 的取消码和 105/108 的不支持银行之列） */
	private static final int INVALID_CARD_NO = 101;

	/** 查询银行卡：只做卡号校验位（Luhn）检查。通过回 20110（进入补充信息页），不通过回 20113（提示后留在本页重填） */
	public static void query(Activity activity, String action, CardInfo[] items, Handler handler) {
		String number = items[0].value;
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = (number.charAt(number.length() - 1 - i) - '0') * (i % 2 + 1);
			sum += digit > 9 ? digit - 9 : digit;
		}
		boolean valid = sum % 10 == 0;
		Message msg = handler.obtainMessage();
		msg.arg1 = valid ? 20110 : 20113;
		msg.obj = valid ? new CardInfoResponse(0, "") : new CardInfoResponse(INVALID_CARD_NO, "卡号有误，请核对后重新输入");
		handler.sendMessage(msg);
	}

	public static class PayCallbackDefault {

		public static void cancel() {
			com.fentenix.cardpay.core.PayCallback.PayCallbackDefault.onCancel();
		}

		public static void fail(int code, String message) {
			com.fentenix.cardpay.core.PayCallback.PayCallbackDefault.onFailure(code, message);
		}
	}
}
