/*
 * Hosts a three-tab bottom menu and swaps a parking, gas or "my" fragment into R.id.content_frame.
 * A tab click in onClick, first start in onCreate and a restore from saved state all follow the
 * same path. Each sets menuMode, posts message 200 to handler so the three tab buttons are
 * restyled, then replaces the content fragment under a tag equal to the mode. menuMode and
 * currentFragment are the shared state; onSaveInstanceState stores them and onCreate reads them
 * back. Back presses go through confirmExit, which needs two presses within two seconds before the
 * process ends.
 */
package com.galraria.hyc.activitys;

import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.fragments.GasFragment;
import com.galraria.hyc.fragments.MyFragment;
import com.galraria.hyc.fragments.ParkingFragment;

import java.util.Timer;
import java.util.TimerTask;

public class MainTabActivity extends BaseActivityV2 implements
		View.OnClickListener {
	/**
	 * Static, so it is shared by every instance of this activity; the first back press sets it and
	 * a timer thread clears it 2000 ms later.
	 */
	private static Boolean exitPending = false;
	private Button parkingButton;
	private Button gasButton;
	private RelativeLayout myLayout;
	private Button myButton;
	private TextView myTextView;
	/**
	 * The fragment now in the content frame; onClick checks its type so that choosing the tab
	 * already shown does not replace it.
	 */
	private Fragment currentFragment;
	/**
	 * Holds "parking", "gas" or "my" once onCreate has run, and serves as both the fragment tag
	 * and the back-stack entry name.
	 */
	private String menuMode = "";

	/**
	 * A no-argument Handler binds to the thread that builds the activity, which is the main
	 * thread, so the view changes below are made on the UI thread whoever posts the message.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 200：切换底部菜单按钮的选中状态
			case 200:
				// Only a String mode is acted on; a non-String obj or an unknown mode leaves all
				// three buttons unchanged.
				Object obj = msg.obj;
				if (obj != null && obj instanceof String) {
					String modeType = (String) obj;
					ColorStateList csl = getResources().getColorStateList(
							R.color.jinchise);
					ColorStateList gray = getResources().getColorStateList(
							R.color.black);
					if ("parking".equals(modeType)) {
						parkingButton.setTextColor(csl);
						Drawable pressedParkingIcon = getResources()
								.getDrawable(
										R.drawable.ic_menu_parking_pressed);
						// Bounds are set first because setCompoundDrawables draws each drawable at
						// its own bounds, and an icon without bounds would have zero size; every
						// icon below does the same.
						pressedParkingIcon.setBounds(0, 0,
								pressedParkingIcon.getMinimumWidth(),
								pressedParkingIcon.getMinimumHeight());
						// For "parking" the parking button gets the pressed icon and the jinchise
						// color while gas and my get normal icons and black text; the other two
						// branches mirror this for their own button.
						parkingButton.setCompoundDrawables(null,
								pressedParkingIcon, null, null);
						gasButton.setTextColor(gray);
						Drawable gasIcon = getResources().getDrawable(
								R.drawable.ic_menu_fuel_normal);
						gasIcon.setBounds(0, 0, gasIcon.getMinimumWidth(),
								gasIcon.getMinimumHeight());
						gasButton.setCompoundDrawables(null, gasIcon, null,
								null);
						myButton.setTextColor(gray);
						Drawable myIcon = getResources().getDrawable(
								R.drawable.ic_menu_my_normal);
						myIcon.setBounds(0, 0, myIcon.getMinimumWidth(),
								myIcon.getMinimumHeight());
						myButton.setCompoundDrawables(null, myIcon, null, null);
					} else if ("gas".equals(modeType)) {
						parkingButton.setTextColor(gray);
						Drawable parkingIcon = getResources().getDrawable(
								R.drawable.ic_menu_parking_normal);
						parkingIcon.setBounds(0, 0, parkingIcon
								.getMinimumWidth(), parkingIcon
								.getMinimumHeight());
						parkingButton.setCompoundDrawables(null, parkingIcon,
								null, null);
						gasButton.setTextColor(csl);
						Drawable pressedGasIcon = getResources().getDrawable(
								R.drawable.ic_menu_fuel_pressed);
						pressedGasIcon.setBounds(0, 0, pressedGasIcon
								.getMinimumWidth(), pressedGasIcon
								.getMinimumHeight());
						gasButton.setCompoundDrawables(null, pressedGasIcon,
								null, null);
						myButton.setTextColor(gray);
						Drawable myIcon = getResources().getDrawable(
								R.drawable.ic_menu_my_normal);
						myIcon.setBounds(0, 0, myIcon.getMinimumWidth(),
								myIcon.getMinimumHeight());
						myButton.setCompoundDrawables(null, myIcon, null, null);
					} else if ("my".equals(modeType)) {
						parkingButton.setTextColor(gray);
						Drawable parkingIcon = getResources().getDrawable(
								R.drawable.ic_menu_parking_normal);
						parkingIcon.setBounds(0, 0, parkingIcon
								.getMinimumWidth(), parkingIcon
								.getMinimumHeight());
						parkingButton.setCompoundDrawables(null, parkingIcon,
								null, null);
						gasButton.setTextColor(gray);
						Drawable gasIcon = getResources().getDrawable(
								R.drawable.ic_menu_fuel_normal);
						gasIcon.setBounds(0, 0, gasIcon.getMinimumWidth(),
								gasIcon.getMinimumHeight());
						gasButton.setCompoundDrawables(null, gasIcon, null,
								null);
						myButton.setTextColor(csl);
						Drawable pressedMyIcon = getResources().getDrawable(
								R.drawable.ic_menu_my_pressed);
						pressedMyIcon.setBounds(0, 0, pressedMyIcon
								.getMinimumWidth(), pressedMyIcon
								.getMinimumHeight());
						myButton.setCompoundDrawables(null, pressedMyIcon,
								null, null);
					}
				}
			}

		}

	};

	/**
	 * 二次确认程序的退出功能
	 */
	private void confirmExit() {
		// The first press only arms the flag; a press while it is still armed exits.
		if (!exitPending) {
			exitPending = true;
			// 如果连续两次按的时间小于2秒，则退出应用
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The reset runs on the Timer's own thread after 2000 ms. Presses at 0 s and 1.5 s
			// exit; presses at 0 s and 2.5 s just show the toast again and re-arm the flag.
			final Timer exitTimer = new Timer();
			exitTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					exitPending = false;
					exitTimer.cancel();
				}
			}, 2000);
		} else {
			this.finish();
			// finish() alone would close only this activity; System.exit(0) then ends the whole
			// process.
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		// clickLocked comes from the base class and clicks are ignored while it is set. Every path
		// below, including the early returns and the default case, sends message 1000 to
		// clickHandler.
		if (!clickLocked) {
			clickLocked = true;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			switch (v.getId()) {
			case R.id.btn_menu_parking:
				menuMode = "parking";
				// Restyling is posted before the type check, so tapping the tab already shown
				// still refreshes the button states.
				handler.obtainMessage(200, menuMode).sendToTarget();
				if (currentFragment instanceof ParkingFragment) {
					// Already showing this tab: no transaction is committed, and the one begun
					// above is simply dropped.
					clickHandler.sendEmptyMessage(1000);
					return;
				}
				// Looking up the tag first reuses a fragment the FragmentManager already holds, so
				// a second instance is not created for the same tab.
				currentFragment = (ParkingFragment) getSupportFragmentManager()
						.findFragmentByTag("parking");
				if (currentFragment == null) {
					currentFragment = new ParkingFragment();
				}
				transaction
						.replace(R.id.content_frame, currentFragment, "parking");
				transaction.addToBackStack(menuMode);
				// commitAllowingStateLoss does not throw when run after the state has been saved,
				// but that transaction may then be missing after a restore.
				transaction.commitAllowingStateLoss();
				clickHandler.sendEmptyMessage(1000);
				break;
			case R.id.btn_menu_gas:
				menuMode = "gas";
				handler.obtainMessage(200, menuMode).sendToTarget();
				if (currentFragment instanceof GasFragment) {
					clickHandler.sendEmptyMessage(1000);
					return;
				}
				currentFragment = getSupportFragmentManager().findFragmentByTag(
						"gas");
				if (currentFragment == null) {
					currentFragment = new GasFragment();
				}
				transaction.replace(R.id.content_frame, currentFragment,
						menuMode);
				transaction.addToBackStack(menuMode);
				transaction.commitAllowingStateLoss();
				clickHandler.sendEmptyMessage(1000);
				break;
			// The click target for this tab is the whole rl_menu_my layout; myButton inside it
			// only gets restyled by the handler.
			case R.id.rl_menu_my:
				menuMode = "my";
				handler.obtainMessage(200, menuMode).sendToTarget();
				if (currentFragment instanceof MyFragment) {
					clickHandler.sendEmptyMessage(1000);
					return;
				}
				currentFragment = getSupportFragmentManager().findFragmentByTag(
						"my");
				if (currentFragment == null) {
					currentFragment = new MyFragment();
				}
				transaction.replace(R.id.content_frame, currentFragment, "my");
				transaction.addToBackStack(menuMode);
				transaction.commitAllowingStateLoss();
				clickHandler.sendEmptyMessage(1000);
				break;
			default:
				clickHandler.sendEmptyMessage(1000);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, which is why this
		// comes ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 把window的像素格式设置为透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_main_tab);
		parkingButton = (Button) findViewById(R.id.btn_menu_parking);
		parkingButton.setOnClickListener(this);
		gasButton = (Button) findViewById(R.id.btn_menu_gas);
		gasButton.setOnClickListener(this);
		myLayout = (RelativeLayout) findViewById(R.id.rl_menu_my);
		myLayout.setOnClickListener(this);
		myButton = (Button) findViewById(R.id.btn_menu_my);
		myTextView = (TextView) findViewById(R.id.tv_menu_my);
		// The fragment comes back through the FragmentManager under the "mContent" key that
		// onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			menuMode = savedInstanceState.getString("menuMode");
			currentFragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		// Both values are needed to restore. On first launch, or if either is missing, the tab
		// falls back to a new ParkingFragment with mode "parking".
		if (currentFragment == null || TextUtils.isEmpty(menuMode)) {
			currentFragment = new ParkingFragment();
			menuMode = "parking";
		}
		// Posted after the button fields are assigned above, because the handler uses them once
		// the message is handled.
		handler.obtainMessage(200, menuMode).sendToTarget();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Using the mode as the tag lets later findFragmentByTag calls in onClick find this same
		// fragment.
		transaction.replace(R.id.content_frame, currentFragment, menuMode);
		transaction.addToBackStack(menuMode);
		transaction.commitAllowingStateLoss();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass key handling is never called and false is returned for every key, so the
		// back key reaches only confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 存储当前fragment、菜单项选中状态
		if (!TextUtils.isEmpty(menuMode) && currentFragment != null) {
			outState.putString("menuMode", menuMode);
			getSupportFragmentManager().putFragment(outState, "mContent",
					currentFragment);
		}
	}
}
