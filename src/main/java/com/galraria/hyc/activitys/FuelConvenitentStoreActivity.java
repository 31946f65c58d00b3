/*
 * Convenience-store screen that shows a static layout under a custom action bar titled "便利店"; its
 * back button closes the screen.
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

public class FuelConvenitentStoreActivity extends BaseActivityV2 implements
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
		title.setText("便利店");
		
		// 绑定监听
		backBtn.setOnClickListener(this);
		// end
	}
	
	@Override
	public void onClick(View v)
	{
		// clickLocked, inherited from BaseActivityV2, is set before dispatch so later clicks are
		// dropped. Every branch posts message 1000 to uiHandler, so each accepted click sends it
		// exactly once.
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
		// The window's pixel format is made translucent before the content view is attached.
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_fuel_convenient_store_layout);
		setupActionBar();
	}
	
}
