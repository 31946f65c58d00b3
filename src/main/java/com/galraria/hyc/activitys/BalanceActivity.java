/*
 * Shows the wallet balance and links to recharging. Each resume shows the BALANCE pref straight
 * away and queries the server twice: once at once and again after three seconds. A successful
 * reply stores the amount in the BALANCE pref and posts message 2 to balanceHandler, which updates
 * the text view on the main thread. BackbagsActivity also reads this BALANCE pref when it resumes.
 * The recharge row opens MyRechargeActivity with a slide animation, and the action bar's menu icon
 * closes the screen.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.BalanceApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Balance;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.galraria.hyc.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView balanceView;
	private LinearLayout rechargeLayout;
	private BalanceApi walletApi = new BalanceApi();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so onActivityResult can show the progress indicator with this activity as its
		// context.
		context = this;
		setContentView(R.layout.activity_balance);
		setupActionBar(getActionBar(), this);
		findViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		queryBalance(PrefsUtils.getString(getApplicationContext(), "LOGIN_NAME"));
		String balance = PrefsUtils.getString(BalanceActivity.this, "BALANCE");
		// A null or empty cached value shows as empty text, otherwise the value is shown
		// unchanged.
		if ( !TextUtils.isEmpty(balance ) ) {
			balance = "" + balance;
		} else {
			balance = "";
		}
		balanceView.setText(balance);
		
		// The delayed query runs once per resume; nothing here removes it when the activity
		// pauses.
		balanceHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final String loginName = PrefsUtils.getString(BalanceActivity.this, "LOGIN_NAME");
				queryBalance(loginName);
			}
		}, 3000);
	}
	
	/**
	 * Bound to the main looper, since it is created as a field on the main thread. Only code 2 is
	 * handled, and its obj must be a String or the cast throws.
	 */
	private Handler balanceHandler =  new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String balance = (String)msg.obj;
			switch (msg.what) {
			case 2:
				String balanceText;
				if ( !TextUtils.isEmpty(balance ) ) {
					balanceText = "" + balance;
				} else {
					balanceText = "";
				}
				balanceView.setText(balanceText);
				// Writes the same amount that queryBalance already stored, keeping the view and
				// the pref in step.
				PrefsUtils.putString(BalanceActivity.this, "BALANCE", balance);
				break;
			}
		}
	};
	
	private void findViews() {
		this.balanceView = (TextView) this.findViewById(R.id.balance);
		this.rechargeLayout = (LinearLayout) this.findViewById(R.id.ll_go_recharge);
	}
	
	private void bindListeners() {
		this.rechargeLayout.setOnClickListener(this);
	}
	
	private void openRecharge() {
		startActivity(new Intent(this, MyRechargeActivity.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:
			MobclickAgent.onEvent(this, "event_wallet_balance_ab_close");
			com.fentenix.b.a_2.b(this, "event_wallet_balance_ab_close");
			finish();
			// Slides back the opposite way to the in_from_right and out_to_left animation used
			// when opening recharge.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.ll_go_recharge:
			MobclickAgent.onEvent(this, "event_wallet_recharge");
			com.fentenix.b.a_2.b(this, "event_wallet_recharge");
			openRecharge();
			break;

		default:
			break;
		}
	}
	
	public void setupActionBar(ActionBar actionBar, Context context) {
		PrefsUtils.getInt(context, "ISNEWUSER");
		int isCar = PrefsUtils.getInt(context, "ISCAR");
		int isBank = PrefsUtils.getInt(context, "ISBANK");
		int isActTime = PrefsUtils.getInt(context, "ISACTTIME");
		
		actionBar.setCustomView(R.layout.parking_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		View customActionBarView=actionBar.getCustomView();
		ImageView iv_act_tips = (ImageView)customActionBarView.findViewById(R.id.iv_act_tips);
		ImageView iv_menu = (ImageView)customActionBarView.findViewById(R.id.iv_menu);
		TextView tv_title = (TextView)customActionBarView.findViewById(R.id.tv_title);
		CheckBox parkingModeToggle = (CheckBox) customActionBarView.findViewById(R.id.cb_parking_mode);
		tv_title.setText("");
		iv_menu.setOnClickListener(this);
		parkingModeToggle.setVisibility(View.GONE);
		
		// Same rule as in BackbagsActivity: the tips icon stays only when ISACTTIME is 1 and ISCAR
		// or ISBANK is not 1.
		if ( isActTime == 1 ) {
			if ( isCar != 1 || isBank != 1 ) {
				
			} else {
				iv_act_tips.setVisibility(View.GONE);
			}
		} else {
			iv_act_tips.setVisibility(View.GONE);
		}
	}
	
	public void queryBalance(String loginName) {
		if (walletApi != null) {
			walletApi.getBalance(loginName, "101",
					new ResponseCallback<Balance>() {
						@Override
						public void onSuccess(final Balance res) {
							// resultCode is turned to text and trimmed, so a code with surrounding
							// spaces still counts as success.
							if ("000000".equals((res.resultCode + "").trim())) {
								PrefsUtils.putString(BalanceActivity.this, "BALANCE", res.amount);
								balanceHandler.obtainMessage(2, res.amount).sendToTarget();
							} else {
								// On a non-success code the pref and the view keep their previous
								// value.
								ToastUtils.show(BalanceActivity.this, res.message);
							}
						}

						@Override
						public void onFailure(Request request,
								IOException exception) {
							ToastUtils.show(BalanceActivity.this, "");
						}
					});
		}
	}
	
	@Override
	protected void onPause() {
		// Dismissed before super, so a progress indicator started in onActivityResult does not
		// outlive the visible screen.
		ProgressHelper.dismiss();
		super.onPause();
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so the indicator appears only when request code 1 returns
		// successfully.
		if ( -1 == resultCode && requestCode == 1 ) {
			ProgressHelper.show(context, "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MobclickAgent.onEvent(this, "event_wallet_balance_key_close");
		com.fentenix.b.a_2.b(this, "event_wallet_balance_key_close");
	}
}
