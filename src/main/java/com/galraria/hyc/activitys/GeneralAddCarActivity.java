/*
 * Replaces the base next step: it opens GeneralBindCarActivity, then closes this page with a
 * forward slide animation.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;

import com.galraria.hyc.R;

/**
 * 新用户注册登录之后的添加车辆, 下一步是绑定银行卡的提示页
 */
public class GeneralAddCarActivity extends AddCarActivity {

	@Override
	protected void next() {
		startActivity(new Intent(this, GeneralBindCarActivity.class));
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
