/*
 * Fuel-voucher list that waits for the first location fix before building its tabs. onCreate
 * configures the application's shared LocationClient, registers this activity as the application's
 * location callback and starts the client, with the tab indicator hidden. The first non-null fix
 * records the city, shows a loading dialog and posts 200 to handler. Handler then closes the
 * dialog and attaches a pager adapter with one page per fuel grade. onDestroy stops the client and
 * unregisters the callback.
 */
package com.galraria.hyc.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galraria.hyc.R;
import com.galraria.hyc.application.PasApplication;
import com.galraria.hyc.fragment.FragmentFactory;
import com.galraria.hyc.view.LoadingDialog;
import com.galraria.hyc.view.viewpagerindicator.TabPageIndicator;

public class FuelVoucherListActivitySec extends BaseActivityV2 implements
		OnClickListener, PasApplication.LocationCallback
{

	/**
	 * Tab titles; the array length also fixes the page count at four.
	 */
	private static final String[] fuelTypes = new String[] { "92#", "95#",
			"97#", "0#" };
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;

	private Button backButton;
	private PasApplication application;
	private String city = "";
	private String cityTag = "";
	private LocationClient locationClient;
	/**  是否第一次定位 */
	private boolean firstLocation = true;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;
	/** 加载中提示对话框 */
	private LoadingDialog loadingDialog = new LoadingDialog();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Every message first posts 1000 to the inherited uiHandler, before the switch.
			uiHandler.sendEmptyMessage(1000);
			switch (msg.what) {
			case 200:
				// Skipped while the activity is finishing, so no dialog call lands on a window
				// that is going away.
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}

				VoucherPagerAdapter adapter = new VoucherPagerAdapter(
						getSupportFragmentManager());
				viewPager.setAdapter(adapter);
				tabIndicator.setViewPager(viewPager);
				tabIndicator.setVisibility(View.VISIBLE);

				break;

			case 201:
				Toast.makeText(FuelVoucherListActivitySec.this, "获取优惠券失败", Toast.LENGTH_LONG)
						.show();
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
			default:
				break;
			}
		}

	};

	@Override
	public void handleLocation(BDLocation bdLocation)
	{
		// Coordinates update on every non-null fix, but the pager is built only once because
		// firstLocation is cleared on the first.
		if (bdLocation != null) {
			latitude = bdLocation.getLatitude();
			longitude = bdLocation.getLongitude();
			if (firstLocation) {
				firstLocation = false;
				city = bdLocation.getCity();
				loadingDialog.show(this, "正在加载...");
				handler.sendEmptyMessage(200);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		if (clickLocked) { return; }
		clickLocked = true;
		switch (view.getId()) {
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
		// Window features have to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		/**
		 * 定位初始化数据
		 */
		application = (PasApplication) getApplication();
		locationClient = application.locationClient;
		application.setLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A 1000 ms scan span asks for repeated fixes, which is why handleLocation guards its
		// one-time setup.
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
		setContentView(R.layout.activity_fuel_voucher_list_sec);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		tabIndicator.setVisibility(View.GONE);
		/**
		 * 返回按钮
		 */
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);

	}

	@Override
	protected void onDestroy()
	{
		// Stopping the shared client and clearing the listener keeps the application from calling
		// back into a destroyed activity.
		locationClient.stop();
		application.setLocationListener(null);
		super.onDestroy();
	}

	class VoucherPagerAdapter extends FragmentPagerAdapter
	{

		public VoucherPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return fuelTypes.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			Log.e("pager_debug", position + "");
			// Built with no argument, so pages differ only by title; the position is only logged.
			return FragmentFactory.create();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The modulo keeps the index in range, e.g. position 5 gives 5 % 4 = 1, "95#". For the
			// four real pages it equals the position.
			return fuelTypes[position % fuelTypes.length];
		}

	}
}
