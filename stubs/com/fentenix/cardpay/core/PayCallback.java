// Stand-in for the fentenix card-pay SDK's PayCallback (core): no quick-pay service is reachable, so every request to it answers "not paid" / "not sent" through the screen's handler.
package com.fentenix.cardpay.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentenix.cardpay.fastpay.a.a_2;
import com.fentenix.cardpay.model.data.CardInfo;

public class PayCallback {

	/** 提交验证码：服务不可用，回 20411（出错并退出），页面确认后以失败结束支付 */
	public static void submitVerifyItems(Activity activity, String action, CardInfo[] items,
			Handler handler) {
		answer(handler, 20411, 0, "快捷支付服务不可用，未支付");
	}

	/** 请求短信验证码：服务不可用，回 20511（发送失败） */
	public static void requestVerifyCode(Activity activity, String action, Handler handler) {
		answer(handler, 20511, 0, "快捷支付服务不可用，短信验证码未发送");
	}

	/** 重发短信验证码：同上 */
	public static void resendVerifyCode(Activity activity, Handler handler) {
		answer(handler, 20511, 0, "快捷支付服务不可用，短信验证码未发送");
	}

	public static void showError(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	private static void answer(Handler handler, int result, int detail, String message) {
		Message msg = handler.obtainMessage();
		msg.arg1 = result;
		msg.arg2 = detail;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/** 把支付结果交给调用方的回调，每次支付只交一次 */
	public static class PayCallbackDefault {
		private static a_2 listener;

		public static void setListener(a_2 callback) {
			listener = callback;
		}

		private static a_2 take() {
			a_2 callback = listener;
			listener = null;
			return callback;
		}

		public static void onSuccess() {
			a_2 callback = take();
			if (callback != null) {
				callback.a();
			}
		}

		public static void onFailure(int code, String message) {
			a_2 callback = take();
			if (callback != null) {
				callback.a(code, message);
			}
		}

		public static void onCancel() {
			a_2 callback = take();
			if (callback != null) {
				callback.b();
			}
		}
	}
}
