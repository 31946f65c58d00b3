/*
 * Drives a "more" settings screen with rows for user protocol, customer service phone, feedback,
 * sharing, update check and logout. onCreate inflates the layout, builds the views in initViews,
 * sets up the custom action bar, binds clicks and starts a silent update check. A click goes to
 * onClick, which runs the row's action and logs the same event key to MobclickAgent and a second
 * recorder. The update listener reports back through the activity field and sets the version state
 * label. onResume hides the logout row whenever no TOKEN preference is stored.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galraria.hyc.R;
import com.galraria.hyc.utils.ImageUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.galraria.hyc.utils.UpdateDialogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.IOException;
import java.io.InputStream;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MoreActivity.class.getSimpleName();
	private RelativeLayout protocolLayout;
	private RelativeLayout customerServiceLayout;
	private RelativeLayout recommendLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout opinionLayout;
	private RelativeLayout logoutLayout; // 注销登录

	private ImageView newVersionTips;
	private LinearLayout phoneLayout;
	private TextView servicePhoneText;
	private ImageView serviceIcon;
	private Dialog dialog;

	private TextView versionText;

	private TextView versionStateText;
	private boolean checking = false;
	/**
	 * Holds this activity for the update callbacks' toasts and dialog; it is assigned in onCreate
	 * before the first checkUpdate.
	 */
	private Activity activity;

	/**
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		// The default survives only when the package lookup throws; a null or empty versionName
		// gives "" instead.
		String version = "1.0.0";
		try {

			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packageInfo.versionName;
			if (version != null && version.length() > 0) {
				return version;
			} else {
				return "";
			}

		} catch (Exception e) {
		}
		return version;
	}

	private void initViews() {
		protocolLayout = (RelativeLayout) findViewById(R.id.rl_user_protocol_widget);
		customerServiceLayout = (RelativeLayout) findViewById(R.id.rl_customer_service_center_widget);
		opinionLayout = (RelativeLayout) findViewById(R.id.rl_product_opinion);

		recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend_widget);
		updateLayout = (RelativeLayout) findViewById(R.id.rl_update_version_widget);
		logoutLayout = (RelativeLayout) findViewById(R.id.rl_login_out);
		versionStateText = (TextView) findViewById(R.id.tv_version_state);
		newVersionTips = (ImageView) findViewById(R.id.iv_new_version_tips);
		// Built in code rather than from the layout, this view is the body of the customer service
		// dialog.
		phoneLayout = new LinearLayout(this);
		phoneLayout.setGravity(Gravity.CENTER);
		servicePhoneText = new TextView(this);
		// The newlines only pad the dialog; the copy button trims them away before writing to the
		// clipboard.
		servicePhoneText.setText("\n4000-000-000\n");
		servicePhoneText.setTextSize(20.0f);
		serviceIcon = new ImageView(this);
		serviceIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_service_iphone));
		Drawable icon = getResources()
				.getDrawable(R.drawable.ic_service_iphone);
		// Bounds are needed because setCompoundDrawables draws the icon at its own bounds.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		servicePhoneText.setCompoundDrawables(icon, null, null, null);
		servicePhoneText.setGravity(Gravity.CENTER);

		phoneLayout.addView(servicePhoneText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		versionText = (TextView) findViewById(R.id.tv_version);

		String currentVersion = MoreActivity.getVersionName(this);
		versionText.setText(currentVersion);
	}

	private void checkUpdate(final boolean isManual) {
		// With auto-popup off the library shows nothing by itself, so the update dialog appears
		// only through UpdateDialogUtils on a manual check.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Dismissed on every status, so the progress shown by onUpdateClicked closes
				// whatever the result.
				ProgressHelper.dismiss();
				switch (updateStatus) {
				// Statuses 0 and 1 always update the label and the tip icon; isManual decides only
				// whether the user also gets a dialog or toast.
				case 0: // has update
					versionStateText.setText("发现新版本");
					newVersionTips.setVisibility(View.VISIBLE);
					if (isManual) {
						UpdateDialogUtils.showUpdateDialog(activity, updateInfo);
					}
					break;
				case 1: // has no update
					versionStateText.setText("当前已经是最新");
					newVersionTips.setVisibility(View.INVISIBLE);
					if (isManual) {
						Toast.makeText(activity, "您使用的已经是最新版了",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Statuses 2 and 3 toast even on the silent check from onCreate; any other status
				// only dismisses the progress.
				case 2: // none wifi
					Toast.makeText(activity, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(activity, "检测超时,请重试", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		});

		UmengUpdateAgent.update(this);
	}

	/**
	 * 为视图绑定事件监听器
	 */
	private void bindClickListeners() {
		// Must run after initViews, since these fields are still null before it.
		protocolLayout.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		opinionLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
	}

	/**
	 * 显示退出登录对话框
	 */
	private void showLogoutDialog() {
		new AlertDialog.Builder(this)
				.setTitle("确定要注销吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								// 清空user identify
								PrefsUtils.remove(MoreActivity.this, "TOKEN");
								// The TOKEN preference removed above is the one onResume checks to
								// hide the logout row.
								Intent intent = new Intent(MoreActivity.this,
										LoginActivity.class);
								startActivity(intent);
								// 退场动画
								overridePendingTransition(
										R.anim.in_from_right,
										R.anim.out_to_left);
								setResult(RESULT_OK, new Intent());
								finish();
							}

						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 进入意见反馈界面
	 */
	private void openFeedback() {
		Intent intent = new Intent(this, ResponseOpinionActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 关闭当前界面
	 */
	private void closeActivity() {
		finish();
	}

	/**
	 * 进入用户服务协议界面
	 */
	private void openUserProtocol() {
		Intent intent = new Intent(this, UserProtocolActivity.class);
		startActivity(intent);
	}

	/**
	 * 显示服务电话
	 */
	private void showServicePhoneDialog() {
		// The built dialog is cached and shown again because phoneLayout is a single view that can
		// have only one parent; building a second dialog around it would try to attach it twice.
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = new AlertDialog.Builder(this).setView(phoneLayout)
					.setPositiveButton("复制", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Newer API levels use android.content.ClipboardManager and older ones
							// the android.text class; both copy the trimmed phone text.
							if (Build.VERSION.SDK_INT > 11) {
								android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(servicePhoneText.getText().toString().trim());
							} else {
								android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(servicePhoneText.getText().toString().trim());
							}
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 分享应用
	 */
	private void shareApp() {
		showShareDialog();
	}

	/**
	 * Time of the last accepted share tap, in milliseconds, used by onClick to drop taps that come
	 * within one second.
	 */
	private long lastShareTime = 0;

	private void showShareDialog() {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.galraria.hyc");
		oks.setText("悦途无忧，智惠生活！注册就送停车费，绑定银行卡享受更多停车优惠，快去下载吧！");
		Bitmap tmpBitmap = null;
		InputStream in = null;
		// The launcher image is decoded from assets and handed to ImageUtils.saveBitmap as
		// share.png; a failed read is only printed and sharing still goes ahead.
		try {
			in = getAssets().open("ic_launcher.png");
			tmpBitmap = BitmapFactory.decodeStream(in);
			ImageUtils.saveBitmap(tmpBitmap, "share.png");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The share image path is built from external storage plus "/pas/share.png"; sharing
		// relies on a file being there.
		String imagePath = Environment.getExternalStorageDirectory()
		.getAbsolutePath() + "/pas/";
		oks.setImagePath(imagePath + "share.png");// 确保SDcard下面存在此张图片
		oks.setUrl("http://share.example/o2o.html");
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/o2o.html");
		oks.show(MoreActivity.this);
	}

	private void onUpdateClicked() {
		// The progress is shown before the manual check so the listener in checkUpdate can dismiss
		// it when the result arrives.
		ProgressHelper.show(MoreActivity.this);
		checkUpdate(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Logged after super.onBackPressed has already begun closing the activity.
		MobclickAgent.onEvent(this, "event_more_key_close");
	}

	@Override
	public void onClick(View v) {
		// Each row runs its action and then logs one event key twice; iv_menu reaches here because
		// setupActionBar registers this class on the action bar icon.
		switch (v.getId()) {
		case R.id.rl_user_protocol_widget:
			openUserProtocol();
			MobclickAgent.onEvent(this, "event_more_user_agreement");
			com.fentenix.b.a_2.b(this, "event_more_user_agreement");
			break;
		case R.id.rl_customer_service_center_widget:
			showServicePhoneDialog();
			MobclickAgent.onEvent(this, "event_more_custom_service");
			com.fentenix.b.a_2.b(this, "event_more_custom_service");
			break;
		case R.id.rl_product_opinion:
			openFeedback();
			MobclickAgent.onEvent(this, "event_more_feedback");
			com.fentenix.b.a_2.b(this, "event_more_feedback");
			break;
		case R.id.rl_recommend_widget:
			// A tap at 5000 ms after one accepted at 4600 ms (gap 400) is ignored; a tap at 5700
			// ms (gap 1100) shares and resets the time.
			if (System.currentTimeMillis() - lastShareTime > 1000) {
				lastShareTime = System.currentTimeMillis();
				shareApp();
				MobclickAgent.onEvent(this, "event_more_share");
				com.fentenix.b.a_2.b(this, "event_more_share");
			}
			break;
		case R.id.rl_update_version_widget:
			onUpdateClicked();
			MobclickAgent.onEvent(this, "event_more_update");
			com.fentenix.b.a_2.b(this, "event_more_update");
			break;
		case R.id.rl_login_out:
			showLogoutDialog();
			MobclickAgent.onEvent(this, "event_more_logout");
			com.fentenix.b.a_2.b(this, "event_more_logout");
			break;
		case R.id.iv_menu:
			MobclickAgent.onEvent(this, "event_more_ab_close");
			// Events are logged before closeActivity, while the activity is still running.
			com.fentenix.b.a_2.b(this, "event_more_ab_close");
			closeActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		activity = this;
		// Views are built before setupActionBar and bindClickListeners, which rely on them.
		initViews();
		setupActionBar(getActionBar(), this);
		bindClickListeners();
		// Silent check (isManual false): it updates the label and tip but shows no dialog or
		// "latest" toast.
		checkUpdate(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		String token = PrefsUtils.getString(this, "TOKEN");
		// Only hides the row; nothing in this class makes it visible again after a login.
		if (TextUtils.isEmpty(token)) {
			logoutLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置自定义actionbar布局
	 * @param actionBar
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public void setupActionBar(ActionBar actionBar, Context context) {
		// Each preference is read as an int flag compared with 1.
		int isNewUser = PrefsUtils.getInt(context, "ISNEWUSER");
		int isBindCar = PrefsUtils.getInt(context, "ISCAR");
		int isBindBank = PrefsUtils.getInt(context, "ISBANK");
		int isShowMonthAct = PrefsUtils.getInt(context, "ISACTTIME");
		actionBar.setCustomView(R.layout.parking_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		View view = actionBar.getCustomView();
		ImageView actionbarMonthActIV = (ImageView) view
				.findViewById(R.id.iv_act_tips);
		ImageView actionbarMenu = (ImageView) view.findViewById(R.id.iv_menu);
		TextView actionbarTitle = (TextView) view.findViewById(R.id.tv_title);
		CheckBox cbParkingMode = (CheckBox) view.findViewById(R.id.cb_parking_mode);
		actionbarTitle.setText("更多");
		// Registering this activity is what lets onClick's iv_menu case close the screen.
		actionbarMenu.setOnClickListener(this);
		cbParkingMode.setVisibility(View.GONE);
		// 活动提示开关
		if (isShowMonthAct == 1) {
			// 车辆和银行卡都已绑定，则不显示
			if (isBindCar == 1 && isBindBank == 1) {
				actionbarMonthActIV.setVisibility(View.GONE);
			}
		} else {
			actionbarMonthActIV.setVisibility(View.GONE);
		}
	}
}
