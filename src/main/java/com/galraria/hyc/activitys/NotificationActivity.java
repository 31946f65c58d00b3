/*
 * Shows the notification layout; nothing else happens beyond setting the content view.
 */
package com.galraria.hyc.activitys;

import android.os.Bundle;

import com.galraria.hyc.R;

public class NotificationActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
	}
}
