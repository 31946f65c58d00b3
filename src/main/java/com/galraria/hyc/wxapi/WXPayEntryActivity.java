package com.galraria.hyc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.c.a.b.g.a_2;
import com.c.a.b.g.b_2;
import com.c.a.b.g.c;
import com.galraria.hyc.utils.LogUtils;
import com.galraria.hyc.utils.ToastUtils2;

public class WXPayEntryActivity extends Activity implements b_2 {

	private a_2 api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = c.a(this, "YOUR_WECHAT_APP_ID");
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.a(intent, this);
	}

	@Override
	public void a(com.c.a.b.d.a_2 req) {
		LogUtils.log("WXPayEntryActivity", "===>onReq");
	}

	@Override
	public void a(com.c.a.b.d.b_2 resp) {
		String result = "";

		// 5 is the response type of a payment
		if (resp.a() == 5) {

			switch (resp.a) {
			case -1:
				result = "支付失败!";
				break;
			case -2:
				result = "您取消了支付！";
				break;
			case 0:
				result = "支付成功!";
				break;
			default:
				break;
			}


			ToastUtils2.show(this, result);

			Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "sendBroadcast : errStr:" + resp.b + ">> errCode : " + resp.a);
			Intent intent = new Intent("com.galraria.hyc.wxapi.WXPAY");
			intent.setPackage(getPackageName());
			Bundle mBundle = new Bundle();
			resp.a(mBundle);
			intent.putExtras(mBundle);
			sendBroadcast(intent);
			finish();
		}
	}
}
