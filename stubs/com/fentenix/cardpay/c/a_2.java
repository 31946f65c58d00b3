// Stand-in for the (obfuscated) fentenix quick-pay entry: a billing service, so it never pays; it opens the SDK's card-number screen, which hands on to the more-info and SMS-code screens, whose submit answers unpaid, or answers unpaid at once when that screen cannot run.
package com.fentenix.cardpay.c;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.cardpay.common.res.ResourceUtil;
import com.fentenix.cardpay.core.PayCallback;
import com.fentenix.cardpay.fastpay.ui.InputBankCarNoActivity;

public class a_2 {

	/**
	 * 启动快捷支付（绑卡）。结果经 PayCallback.PayCallbackDefault 交给 callback：
	 * a() 成功、a(code, message) 失败、b() 取消；本替身从不回答成功。
	 */
	public static void a(final Activity activity, String extra, String payParam,
			com.fentenix.cardpay.fastpay.a.a_2 callback) {
		PayCallback.PayCallbackDefault.setListener(callback);
		// 调用方多在网络回调线程里调用，页面和结果都在主线程处理
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, InputBankCarNoActivity.class);
				boolean screenCanRun = intent.resolveActivity(activity.getPackageManager()) != null
						&& ResourceUtil.getLayoutId(activity,
								"fentenix_oneclickpay_layout_input_card_no") != 0;
				if (screenCanRun) {
					intent.putExtra("rootActivity", true);
					activity.startActivity(intent);
				} else {
					PayCallback.PayCallbackDefault.onFailure(-1, "快捷支付服务不可用，未支付");
				}
			}
		});
	}
}
