/*
 * Receives WeChat payment results: the activity hands each launching or new intent to the SDK,
 * which calls back onReq or onResp. For payment responses it toasts a message chosen by error
 * code, then rebroadcasts the whole response within this app package and closes.
 */
package com.galraria.hyc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galraria.hyc.utils.LogUtils;
import com.galraria.hyc.utils.ToastUtils2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.log("WXPayEntryActivity", "===>onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";

		// 5 is the response type of a payment
		if (resp.getType() == 5) {

			switch (resp.errCode) {
			case -1:
				result = "支付失败!";
				break;
			case -2:
				result = "您取消了支付！";
				break;
			case 0:
				result = "支付成功!";
				break;
			// Other codes leave result empty, so an empty string is toasted.
			default:
				break;
			}


			ToastUtils2.show(this, result);

			Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "sendBroadcast : errStr:" + resp.errStr + ">> errCode : " + resp.errCode);
			Intent intent = new Intent("com.galraria.hyc.wxapi.WXPAY");
			// Limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			Bundle mBundle = new Bundle();
			resp.toBundle(mBundle);
			intent.putExtras(mBundle);
			sendBroadcast(intent);
			finish();
		}
	}
}
