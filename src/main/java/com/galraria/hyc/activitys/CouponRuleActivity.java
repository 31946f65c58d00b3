/*
 * A static screen that shows rule text from its layout under an action-bar title. The up button
 * closes it.
 */
package com.galraria.hyc.activitys;

import android.os.Bundle;
import android.view.MenuItem;

import com.galraria.hyc.R;

/**
 * 优惠券使用规则(优惠专区券列表底部的"使用规则"), 规则文字在布局里
 */
public class CouponRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_rule);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.back);
		getActionBar().setTitle("使用规则");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			// This animation is played only for the up button. The system back key is not
			// overridden, so it keeps the default transition.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
