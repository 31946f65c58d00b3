/*
 * Replaces the base next step: it opens the activity's bank-card page and closes this one.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;

import com.galraria.hyc.R;

/**
 * 活动登录(新用户)之后的添加车辆, 下一步是活动的绑定银行卡
 */
public class ActAddCarActivity extends AddCarActivity {

	@Override
	protected void next() {
		startActivity(new Intent(this, ActAddBankActivity.class));
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
