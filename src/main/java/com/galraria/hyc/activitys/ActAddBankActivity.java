/*
 * Shows a screen whose button starts card binding. A tap reads the stored login name and requests
 * a pay order through CardApi. On a "000000" result with a non-empty payParam, that parameter and
 * payCallback are passed to com.fentenix.cardpay.c.a_2.a. When payCallback.a() runs, the screen
 * stores ISBANK as 1, opens ParkingActivity and finishes itself. The back arrow and the hardware
 * back key both lead to MainTabActivity, and every callback path dismisses the progress indicator
 * shown by the request.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.api.CardApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.PayOrder;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class ActAddBankActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One instance serves every tap on the add button for the life of the activity.
	 */
	private CardApi bankApi = new CardApi();
	private Button addBankButton;
	private String loginName;
	private ImageView backButton;

	private void initViews() {
		addBankButton = (Button) findViewById(R.id.bt_addbank);
		backButton = (ImageView) findViewById(R.id.jump_back);
	}

	private void bindListeners() {
		addBankButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	/**
	 * 返回到主界面
	 */
	private void goToMainTab() {
		// Starts the tab screen without extra flags, unlike onKeyDown, so a new instance may be
		// stacked; finish keeps this screen off the back stack.
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 绑定银行卡
	 */
	private void requestAddBank() {
		ProgressHelper.show(this);
		// Read again on every tap, so the latest stored login name is sent without recreating the
		// activity.
		loginName = PrefsUtils.getString(this, "LOGIN_NAME");
		bankApi.requestPayOrder("0", loginName, "2", "", "1", payOrderCallback);
	}
	
	/**
	 * Every path dismisses the progress indicator first, and toasts go through runOnUiThread so
	 * they reach the main thread whichever thread delivers the callback.
	 */
	private ResponseCallback<PayOrder> payOrderCallback = new ResponseCallback<PayOrder>() {

		@Override
		public void onSuccess(final PayOrder order) {
			ProgressHelper.dismiss();
			final String errorMessage;
			errorMessage = order.message;
			// The + "" turns resultCode into a String, so a null code becomes "null" and fails the
			// match; a success code with a null or empty payParam also takes the error branch and
			// shows the server message.
			if ("000000".equals(order.resultCode + "") && !TextUtils.isEmpty(order.payParam)) {
				com.fentenix.cardpay.c.a_2.a(ActAddBankActivity.this, "", order.payParam, payCallback);
			} else {
				ProgressHelper.dismiss();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ActAddBankActivity.this, errorMessage, Toast.LENGTH_SHORT)
						.show();
					}
				});
			}
		}

		@Override
		public void onFailure(Request request, IOException e) {
			ProgressHelper.dismiss();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(ActAddBankActivity.this, "", Toast.LENGTH_SHORT)
					.show();
				}
			});
		}
	};
	
	/**
	 * Only a() changes state; b() does nothing and a(int, String) only dismisses the progress
	 * indicator, leaving the user on this screen.
	 */
	com.fentenix.cardpay.fastpay.a.a_2 payCallback = new com.fentenix.cardpay.fastpay.a.a_2() {
		@Override
		public void b() {
		}
		
		@Override
		public void a() {
			ProgressHelper.dismiss();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(ActAddBankActivity.this, "", Toast.LENGTH_SHORT)
					.show();
					// ISBANK is written before navigating, so the screen started next already
					// reads the value 1.
					PrefsUtils.putInt(ActAddBankActivity.this, "ISBANK", 1);
					Intent intent = new Intent(ActAddBankActivity.this, ParkingActivity.class);
					startActivity(intent);
					finish();
					// Called right after startActivity and finish so the slide animation applies
					// to this switch.
					ActAddBankActivity.this.overridePendingTransition(R.anim.in_from_right,  
					         R.anim.out_to_left);
				}
			});
			
		}

		@Override
		public void a(int arg0, String arg1) {
			ProgressHelper.dismiss();
		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.jump_back:
			goToMainTab();
			break;
		case R.id.bt_addbank:
			requestAddBank();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_addbank);
		initViews();
		bindListeners();
	}
	
	/**
	 * 返回键回到主界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainTabActivity.class);  
			// CLEAR_TOP with SINGLE_TOP reuses a MainTabActivity already in the task and clears
			// the activities above it; returning true consumes the key so the superclass handling
			// is skipped.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);  
			startActivity(intent);  
			finish();  
			return true;  
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
//		此事件统计为操作回退键
		MobclickAgent.onEvent(this, "event_more_key_close");
    }
}
