/*
 * Shows a screen whose central image starts or stops a ripple animation on each tap, under a
 * custom action bar whose menu icon closes it. Setting up that bar also removes four flags from
 * preferences, so they are cleared each time the activity is created.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.utils.RippleLayout;
import com.galraria.hyc.utils.PrefsUtils;

public class PayActivity extends BaseActivity {
	ImageView centerImage;
	RippleLayout rippleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		rippleLayout = (RippleLayout) findViewById(R.id.ripple_layout);
		centerImage = (ImageView) findViewById(R.id.centerImage);
		// Each tap flips the animation: it stops it when running and starts it otherwise.
		centerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rippleLayout.isRippleAnimationRunning()) {
					rippleLayout.stopRippleAnimation();
				} else {
					rippleLayout.startRippleAnimation();
				}
			}
		});
		
		initActionBar(getActionBar(), this);
	}
	
	/**
	 * 初始化标题栏
	 * @param actionBar
	 * @param activityContext
	 */
	public void initActionBar(ActionBar actionBar,final Context activityContext){
		// These four flags are cleared every time this bar is set up, which happens in onCreate.
		PrefsUtils.remove(activityContext, "ISNEWUSER");
		PrefsUtils.remove(activityContext, "ISCAR");
		PrefsUtils.remove(activityContext, "ISBANK");
		PrefsUtils.remove(activityContext, "ISACTTIME");
		int options=ActionBar.DISPLAY_SHOW_CUSTOM;
		actionBar.setCustomView(R.layout.parking_actionbar);
		actionBar.setDisplayOptions(options);
		actionBar.setDisplayShowCustomEnabled(true);
		View customView=actionBar.getCustomView();
		ImageView iv_act_tips=(ImageView)customView.findViewById(R.id.iv_act_tips);
		// The tips icon and the parking-mode checkbox from the shared bar layout are hidden
		// because this screen does not use them.
		iv_act_tips.setVisibility(View.GONE);
		ImageView iv_menu=(ImageView)customView.findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayActivity.this.finish();
			}
		});
		TextView tv_title=(TextView)customView.findViewById(R.id.tv_title);
		CheckBox cb_parking_mode=(CheckBox)customView.findViewById(R.id.cb_parking_mode);
		tv_title.setText("");
		cb_parking_mode.setVisibility(View.GONE);
	}
}
