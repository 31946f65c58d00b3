/*
 * Screen that either starts a card binding or leaves for the main tab. Binding shows a progress
 * dialog, reads LOGIN_NAME from preferences and calls CardApi.requestBind with payCallback. When
 * that reply carries result code "000000" and a non-empty payParam, payParam and fastPayCallback
 * are passed to a_2.a. Otherwise the reply's message is shown in a toast. fastPayCallback's a()
 * stores ISBANK = 1 and goes to the main tab, as the close button and back key also do.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.api.CardApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.PayOrder;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class GeneralBindCarActivity extends BaseActivity implements View.OnClickListener {

    private TextView bindCarButton;
    private ImageView closeButton;

    private String loginName;
    
    
    private CardApi payApi = new CardApi();
    
    private ResponseCallback<PayOrder> payCallback = new ResponseCallback<PayOrder>() {
		
		@Override
		public void onSuccess(final PayOrder t) {
			ProgressHelper.dismiss();
			final String message = t.message;
			// Appending "" turns resultCode of any type into a string, so the comparison with
			// "000000" works.
			if("000000".equals(t.resultCode+"") && !TextUtils.isEmpty(t.payParam)){
                   com.fentenix.cardpay.c.a_2.a(GeneralBindCarActivity.this, "", t.payParam, fastPayCallback);
			}else{
				ProgressHelper.dismiss();
				// The toast is posted with runOnUiThread, so it reaches the main thread whichever
				// thread runs the callback.
				GeneralBindCarActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GeneralBindCarActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		}
		
		@Override
		public void onFailure(Request response, IOException exception) {
			ProgressHelper.dismiss();
			GeneralBindCarActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GeneralBindCarActivity.this, "", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
    
	com.fentenix.cardpay.fastpay.a.a_2 fastPayCallback = new com.fentenix.cardpay.fastpay.a.a_2() {
        @Override
        public void a() {
            //快捷支付成功回调
        	ProgressHelper.dismiss();
            GeneralBindCarActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GeneralBindCarActivity.this, "", Toast.LENGTH_SHORT).show();
					// The flag is written before navigation, so screens reached from the main tab
					// can read it.
					PrefsUtils.putInt(GeneralBindCarActivity.this, "ISBANK", 1);
		            goToMainTab(true);
				}
			});
        }

        @Override
        public void a(final int code, final String message) {
            //快捷支付失败回调
        	ProgressHelper.dismiss();
        }


        @Override
        public void b() {

        }
    };
	

	private void initData() {

	}

	private void setListeners() {
		this.bindCarButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
	}

	private void bindViews() {
		this.bindCarButton = (TextView) findViewById(R.id.tv_go_bind_car);
		this.closeButton = (ImageView) findViewById(R.id.iv_close_gen);
	}
	
	private void bindCar(){
		ProgressHelper.show(this);
		loginName = PrefsUtils.getString(this, "LOGIN_NAME");
		payApi.requestBind("0", this.loginName, "2", "", "1", payCallback);
	}

	public void goToMainTab(Boolean finishAfter) {
		Intent i = new Intent(this, MainTabActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity instance and drops the
		// activities above it, instead of stacking a new copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		if (finishAfter)
			finish();
		// The transition is set again after finish() so the slide animation also applies when this
		// screen closes.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super already finishes this screen; the main tab is then started anyway.
		goToMainTab(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_gen:
			goToMainTab(true);
			break;
		case R.id.tv_go_bind_car:
			bindCar();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_bind_car);
		this.bindViews();
		this.initData();
		this.setListeners();
	}

}
