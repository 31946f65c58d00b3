/*
 * Sends the envelope request as soon as the screen is created, with no retry, and fills three text
 * views from the first coupon in the reply. Success needs both the code "000000" and a non-empty
 * list. Anything else clears the value and shows the server message in the description.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.ActApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.CouponInfo;
import com.galraria.hyc.api.model.CuponsList;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 拆红包: 向服务器领取红包, 红包里的优惠券放进"我的优惠券", 这里显示券面值、说明和有效期.
 * 领取失败(如已领过)时显示服务器的提示.
 */
public class OpenEnvelopeActivity extends BaseActivity implements View.OnClickListener {

	private TextView valueText;
	private TextView descText;
	private TextView dateText;
	private ActApi actApi = new ActApi();
	private LoadingDialog loadingDialog = new LoadingDialog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_envelope);
		valueText = (TextView) findViewById(R.id.open_envelope_value);
		descText = (TextView) findViewById(R.id.open_envelope_desc);
		dateText = (TextView) findViewById(R.id.open_envelope_date);
		findViewById(R.id.open_envelope_back).setOnClickListener(this);
		findViewById(R.id.open_envelope_coupons).setOnClickListener(this);
		openEnvelope();
	}

	private void openEnvelope() {
		loadingDialog.show(this, "正在拆红包...");
		// The request carries the ACCOUNT_ID stored in preferences, not the login name.
		actApi.openEnvelope(PrefsUtils.getString(this, "ACCOUNT_ID"), new ResponseCallback<CuponsList>() {

			@Override
			public void onSuccess(CuponsList response) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				if ("000000".equals(String.valueOf(response.resultCode).trim()) && response.cuponsList != null
						&& response.cuponsList.size() > 0) {
					// Only the first coupon is shown, even when the list holds more.
					CouponInfo coupon = response.cuponsList.get(0);
					// Example: a couponValue of 10 is shown as "￥10".
					valueText.setText("￥" + coupon.couponValue);
					descText.setText(coupon.couponDesc);
					dateText.setText("有效期至 " + coupon.couponEffectiveDate + "，已放入我的优惠券");
				} else {
					// The date view is left as it was, so only the value and the description
					// change on a refusal.
					valueText.setText("");
					descText.setText(response.message);
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				// On a network failure, the value and date views keep whatever the layout gave
				// them.
				descText.setText("网络连接失败，请稍后再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_envelope_back:
			finish();
			break;
		case R.id.open_envelope_coupons:
			// 到优惠专区查看我的优惠券
			startActivity(new Intent(this, ActListActivity.class));
			// Finishing here means pressing back from the coupon page does not return to this
			// envelope screen.
			finish();
			break;
		default:
			break;
		}
	}
}
