/*
 * Gift screen that shows a static layout under a custom action bar titled "礼品"; its back button
 * closes the screen.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galraria.hyc.R;

public class FuelPresentActivity extends BaseActivityV2 implements
		OnClickListener
{
	
	private void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.common_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		
		// action bar部件
		View actionBarView = actionBar.getCustomView();
		Button backBtn = (Button) actionBarView.findViewById(R.id.bt_back); // 返回按钮
		TextView title = (TextView) actionBarView.findViewById(R.id.tv_title);// 标题title
		title.setText("礼品");
		
		// 绑定监听
		backBtn.setOnClickListener(this);
		// end
	}
	
	@Override
	public void onClick(View v)
	{
		// Clicks arriving while clickLocked is set are ignored. Both the back branch and the
		// default branch post 1000 to the inherited uiHandler, so each accepted click posts it
		// once.
		if (clickLocked) { return; }
		clickLocked = true;
		switch (v.getId()) {
		case R.id.bt_back:
			uiHandler.sendEmptyMessage(1000);
			finish();
			break;
		
		default:
			uiHandler.sendEmptyMessage(1000);
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Translucent format is requested ahead of setContentView, as in the other fuel screens.
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_fuel_present_layout);
		setupActionBar();
	}
	
}
