/*
 * Customer-service screen that dials the number it displays. onCreate binds the phone text and
 * call button, sets up the action bar, then wires the call button to onClick. onClick reads the
 * displayed number when pressed and starts a direct call intent.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.utils.PrefsUtils;

/** 客服中心 */
public class CustomerActivity extends BaseActivity implements OnClickListener {
	
	/** 电话号码显示 */
	private TextView phoneText;
	/** 打电话按键 */
	private ImageButton callButton;
	/** 电话号码 */
	private String phoneNumber;

	/** 监听处理 */
	private void setListeners() {
		callButton.setOnClickListener(this);
	}

	/** 绑定view */
	private void bindViews() {
		phoneText = (TextView) findViewById(R.id.tv_tel_phone);
		callButton = (ImageButton) findViewById(R.id.ib_call);
	}

	/**
	 * Besides building the action bar, it deletes four stored flags, so they are cleared every
	 * time this screen is created. The mode checkbox and tips icon from the shared layout are
	 * hidden.
	 */
	public void setupActionBar(ActionBar actionBar, Context context) {
		// 清除标记
		PrefsUtils.remove(context, "ISNEWUSER");
		PrefsUtils.remove(context, "ISCAR");
		PrefsUtils.remove(context, "ISBANK");
		PrefsUtils.remove(context, "ISACTTIME");
		actionBar.setCustomView(R.layout.parking_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		View actionBarView = actionBar.getCustomView();
		ImageView actionTipsImg = (ImageView) actionBarView
				.findViewById(R.id.iv_act_tips);
		ImageView menuIcon = (ImageView) actionBarView
				.findViewById(R.id.iv_menu);
		TextView title = (TextView) actionBarView.findViewById(R.id.tv_title);
		CheckBox carModeChkBtn = (CheckBox) actionBarView
				.findViewById(R.id.cb_parking_mode);
		title.setText("客服中心");
		menuIcon.setOnClickListener(this);
		carModeChkBtn.setVisibility(View.GONE);
		actionTipsImg.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_call:
			// Taken from the TextView at press time, so whatever the layout shows is dialled, e.g.
			// text 12345 becomes the URI tel:12345. ACTION_CALL places the call without the dialer
			// step and needs the CALL_PHONE permission.
			phoneNumber = phoneText.getText().toString();
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber));
			startActivity(phoneIntent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		bindViews();
		setupActionBar(getActionBar(), this);
		// bindViews has to come first because setListeners dereferences callButton.
		setListeners();
	}

}
