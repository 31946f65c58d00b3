// Stand-in for the fentenix card-pay SDK's base screen: keeps the open pay screens so the flow can close them all, and backing out of the first one cancels the pay.
package com.fentenix.cardpay.fastpay.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fentenix.cardpay.core.PayCallback;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

	/** 当前打开的支付页面 */
	private static final List<Activity> payActivities = new ArrayList<Activity>();

	/** 由调用方以 "rootActivity" 传入：本页是否是支付流程的第一页 */
	protected boolean isRootActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		onCleanup();
		super.onDestroy();
	}

	public void onCleanup() {
		payActivities.remove(this);
	}

	/** 关闭支付流程的全部页面 */
	public void finishPay() {
		for (Activity activity : new ArrayList<Activity>(payActivities)) {
			activity.finish();
		}
	}

	public void finishPayActivities() {
		finishPay();
	}

	@Override
	public void onBackPressed() {
		onNavigateBack();
	}

	/** 返回：流程第一页返回即取消整个支付，其余页面只关闭自己 */
	public void onNavigateBack() {
		if (isRootActivity) {
			finishPay();
			PayCallback.PayCallbackDefault.onCancel();
		} else {
			finish();
		}
	}
}
