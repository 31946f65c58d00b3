// Stand-in for the fentenix card-pay SDK's PayCallback (callback): no quick-pay service is reachable, so a card query answers "not paid"; results go to the same caller callback as core.PayCallback.
package com.fentenix.cardpay.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fentenix.cardpay.bean.card.CardInfo;

public class PayCallback {

	/** 查询银行卡：服务不可用，回 20111（出错），页面确认后以失败结束支付 */
	public static void query(Activity activity, String action, CardInfo[] items, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 20111;
		msg.obj = "快捷支付服务不可用，未支付";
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
