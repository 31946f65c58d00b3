/*
 * Red-envelope screen that lets the envelope be opened only while no ENVELOPETAG flag is stored.
 * onCreate reads that flag, and bindViews shows either the claimable layout, with a clickable draw
 * area, or the already-claimed layout. Drawing stores the flag, opens OpenEnvelopeActivity and
 * closes this screen.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galraria.hyc.R;
import com.galraria.hyc.utils.PrefsUtils;

/**
 * 抽红包
 */
public class EnvelopeActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = EnvelopeActivity.class.getSimpleName();

	/** 抽取钱*/
	private LinearLayout getMoneyLayout;
	/** 可以领取红包的布局 */
	private LinearLayout canGetLayout;
	/** 不能领取红包的布局 */
	private LinearLayout cannotGetLayout;
	/** 返回 */
	private ImageView backButton1;
	/** 返回 */
	private ImageView backButton2;
	/** 红包是否打开过 */
	private String envelopeTag;
	

	/** 绑定view */
	private void bindViews() {
		getMoneyLayout = (LinearLayout) findViewById(R.id.ll_get_money);
		canGetLayout = (LinearLayout) findViewById(R.id.ll_can_get_money);
		cannotGetLayout = (LinearLayout) findViewById(R.id.ll_can_not_get_money);
		backButton1 = (ImageView) findViewById(R.id.iv_enve_back1);
		backButton2 = (ImageView) findViewById(R.id.iv_enve_back2);
		
		backButton1.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		
		// 红包是否打开过
		if (TextUtils.isEmpty(envelopeTag)) {
			// 没有开过红包
			canGetLayout.setVisibility(View.VISIBLE);
			cannotGetLayout.setVisibility(View.GONE);
			getMoneyLayout.setOnClickListener(this);
		} else {
			// 开过红包
			cannotGetLayout.setVisibility(View.VISIBLE);
			canGetLayout.setVisibility(View.GONE);
		}
	}

	/** 打开红包  */
	private void openEnvelope(){
		// Written before leaving so any later launch reads a non-empty tag and shows the claimed
		// layout. Finishing keeps Back from returning to a draw screen that could be tapped again.
		PrefsUtils.put(this, "ENVELOPETAG", "true");
		startActivity(new Intent(this, OpenEnvelopeActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_enve_back1:
			finish();
			break;
		case R.id.ll_get_money:// 开取红包
			openEnvelope();
			break;
		case R.id.iv_enve_back2:
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_envelope);
		// Must be read before bindViews, which branches on it.
		envelopeTag = PrefsUtils.getString(getBaseContext(), "ENVELOPETAG");
		bindViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
