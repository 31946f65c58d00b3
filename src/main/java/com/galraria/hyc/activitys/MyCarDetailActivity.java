/*
 * Shows the monthly-parking records of one car passed in through the intent and lets the user
 * delete the car, lock or unlock it, pay online, or change auto-renewal. onCreate reads the Car
 * extra and builds the list. Each onResume posts handler messages that call getMonthlyInfos, and
 * monthlyCallback hands a non-empty result back to the handler as message 1 for display. Lock,
 * delete and renewal actions call CarApi with a callback field, and those callbacks touch views
 * only through runOnUiThread or the handler. Shared state is the car, the carNum/carNumId/stayFlag
 * copies taken from it, pendingPayment, and one reused price dialog.
 */
package com.galraria.hyc.activitys;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.MonthlyInfoAdapter;
import com.galraria.hyc.api.CarApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BaseResponse;
import com.galraria.hyc.api.model.Car;
import com.galraria.hyc.api.model.MonthlyInfo;
import com.galraria.hyc.api.model.MonthlyList;
import com.galraria.hyc.db.dao.CarDao;
import com.galraria.hyc.utils.DialogUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyCarDetailActivity extends BaseActivity implements View.OnClickListener, MonthlyInfoAdapter.OnMonthlyInfoClickListener {

	private Context context;

	private ListView listView;
	private MonthlyInfoAdapter adapter;
	private TextView emptyView;
	private CarApi carApi = new CarApi();
	private CarDao carDao;
	/**
	 * Starts empty and is replaced as a whole by handler message 1, which then re-binds the
	 * adapter to the new reference.
	 */
	private List<MonthlyInfo> monthlyInfos = new ArrayList<MonthlyInfo>();
	/**
	 * Set when the payment screen is started from status 4. The next onResume then schedules a
	 * delayed reload (message 5), which clears the flag again.
	 */
	private boolean pendingPayment = false;
	private String loginName;
	private String carNumId;
	private String carNum;
	/**
	 * Copied from car.isStay. The lock/unlock menu action and its normal-coloured title are only
	 * used when this equals "1".
	 */
	private String stayFlag;

	/**
	 * Built on the first click of a status 1–3 record and reused afterwards. Its view is
	 * container, so updating priceText before show() changes what it displays.
	 */
	private Dialog dialog;

	private Car car;

	private LoadingDialog loadingDialog = new LoadingDialog();
	
	private ImageView iconView;
	private TextView priceText;
	private LinearLayout container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar_detail);
		context = this;
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setLogo(R.drawable.ic_devide);
		loginName = PrefsUtils.getString(context, "LOGIN_NAME");

		// The "selCar" extra must be present, because it is dereferenced on the next line to set
		// the title.
		car = (Car) getIntent().getSerializableExtra("selCar");
		actionBar.setTitle(car.carNum);

		// initViews must run before initAdapter, which calls listView.setAdapter on the view found
		// there.
		initViews();
		initAdapter();
		initData();

		// On SQLException only the stack trace is printed. The DAO is used solely by
		// deleteCallback, to remove the local row after a successful server delete.
		try {
			carDao = new CarDao(getDatabaseHelper());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// onResume runs after onCreate, so these copies are already set before the first reload
		// (message 6) is posted.
		carNumId = car.carNumId;
		carNum = car.carNum;
		stayFlag = car.isStay;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_car_detail, menu);
		return true;
	}

	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Below API 18, the condensed title is rewritten as a plain String before default menu
		// handling.
		if (android.os.Build.VERSION.SDK_INT < 18 && item.getTitleCondensed() != null) {
			item.setTitleCondensed(item.getTitleCondensed().toString());
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Relabels the second submenu item from car.isLock: "1" shows the unlock title, anything
		// else shows the lock title. The title is greyed through an HTML font colour when stayFlag
		// is not "1". For example, isLock "1" and stayFlag "0" give a grey unlock title.
		if (item.getSubMenu() != null) {
			MenuItem subitem = item.getSubMenu().getItem(1);
			subitem.setTitle("1".equals(car.isLock) ? "解锁车辆" : "锁定车辆");
			if ("1".equals(car.isLock)) {
				if ("1".equals(stayFlag)) {
					subitem.setTitle("解锁车辆");
				} else {
					subitem.setTitle(Html.fromHtml("<font color='#999999'>解锁车辆</font>"));
				}
			} else {
				if ("1".equals(stayFlag)) {
					subitem.setTitle("锁定车辆");
				} else {
					subitem.setTitle(Html.fromHtml("<font color='#999999'>锁定车辆</font>"));
				}
			}
		}

		int id = item.getItemId();
		if (id == R.id.delete_car) {
			showDeleteDialog();
			return true;
		} else if (id == R.id.lock_car && "1".equals(stayFlag)) {
			showLockDialog();
			return true;
		} else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.mycar_detail_lv);
		emptyView = (TextView) findViewById(R.id.tv_is_monthly);
		container = new LinearLayout(this);
		container.setGravity(Gravity.CENTER);
		priceText = new TextView(this);
		priceText.setTextSize(20);
		iconView = new ImageView(this);
		iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_service_iphone));
		Drawable	drawable = getResources().getDrawable(R.drawable.ic_service_iphone);  
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
		priceText.setCompoundDrawables(drawable, null, null, null);
		priceText.setGravity(Gravity.CENTER);
		container.addView(priceText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private void initAdapter() {
		adapter = new MonthlyInfoAdapter(context, this);
		adapter.setData(monthlyInfos);
		listView.setAdapter(adapter);
	}

	private void initData() {
	}

	/**
	 * Does nothing unless loginName, car and car.carNumId are all non-null. lockState is captured
	 * when the dialog opens, and on confirm sends "11" if it was "1", otherwise "10". The loading
	 * dialog shown here is dismissed by lockCallback.
	 */
	private void showLockDialog() {
		if (loginName != null && car != null) {
			final String lockState = car.isLock;
			final String carNumId = car.carNumId;
			if (carNumId != null) {
				new AlertDialog.Builder(this).setTitle("1".equals(lockState) ? "解锁车辆" : "锁定车辆").setMessage("1".equals(lockState) ? "您的车辆正在停车场内，即将解除锁定！" : "您的车辆正在停车场内，即将锁定！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadingDialog.show(MyCarDetailActivity.this, "正在加载...");
						carApi.changeLockState(loginName, carNumId, "1".equals(lockState) ? "11" : "10", lockCallback);

					}
				}).setNegativeButton("取消", null).show();
			}
		}

	}

	/**
	 * The two analytics events fire on every call, even when carNumId is null and no dialog
	 * appears. Unlike the lock action, no loading dialog is shown.
	 */
	private void showDeleteDialog() {
		MobclickAgent.onEvent(this, "event_car_delete");
		com.fentenix.b.a_2.b(this, "event_car_delete");
		Log.d("carNumId", "carNumId: " + carNumId);

		if (carNumId != null) {
			new AlertDialog.Builder(this).setTitle("删除车辆").setMessage("您将删除车辆！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					carApi.deleteCar(loginName, carNumId, deleteCallback);
				}
			}).setNegativeButton("取消", null).show();
		}

	}

	/**
	 * A response counts as success only when the trimmed text of resultCode equals "000000". The
	 * local row is deleted on the callback's own thread before switching to the UI thread to toast
	 * and finish.
	 */
	private ResponseCallback<BaseResponse> deleteCallback = new ResponseCallback<BaseResponse>() {

		@Override
		public void onSuccess(final BaseResponse response) {

			if ("000000".equals(String.valueOf(response.resultCode).trim())) {
				try {
					carDao.deleteByIdWithAccount(loginName, carNumId);

				} catch (SQLException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					}
				});

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
					}
				});

			}
		}

		@Override
		public void onFailure(Request request, IOException arg1) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});

		}
	};

	/**
	 * The loading dialog is dismissed first on both paths unless the activity is finishing. On
	 * success, car.isLock flips on the UI thread, so the next menu and showLockDialog see the new
	 * state. For example, "1" becomes "2", an unlock toast is shown, and the next confirm sends
	 * "10".
	 */
	private ResponseCallback<BaseResponse> lockCallback = new ResponseCallback<BaseResponse>() {

		@Override
		public void onSuccess(final BaseResponse response) {

			if (!MyCarDetailActivity.this.isFinishing()) {
				loadingDialog.dismiss();
			}
			if ("000000".equals(String.valueOf(response.resultCode).trim())) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if ("1".equals(car.isLock)) {
							car.isLock = "2";
							Toast.makeText(context, "解锁成功", Toast.LENGTH_SHORT).show();
						} else {
							car.isLock = "1";
							Toast.makeText(context, "锁车成功", Toast.LENGTH_SHORT).show();
						}

					}
				});

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
					}
				});

			}
		}

		@Override
		public void onFailure(Request request, IOException arg1) {
			if (!MyCarDetailActivity.this.isFinishing()) {
				loadingDialog.dismiss();
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});

		}
	};

	/**
	 * On success the loading dialog stays up and the list reload is chained through
	 * monthlyCallback, which dismisses it. On an error code or network failure it is dismissed
	 * here.
	 */
	private ResponseCallback<BaseResponse> renewCallback = new ResponseCallback<BaseResponse>() {

		@Override
		public void onSuccess(final BaseResponse response) {
			if ("000000".equals(String.valueOf(response.resultCode).trim())) {
				carApi.getMonthlyInfos(carNum, monthlyCallback);

			} else {
				if (!MyCarDetailActivity.this.isFinishing()) {
					loadingDialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
					}
				});

			}
		}

		@Override
		public void onFailure(Request request, IOException arg1) {
			if (!MyCarDetailActivity.this.isFinishing()) {
				loadingDialog.dismiss();
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});

		}
	};

	private ResponseCallback<MonthlyList> monthlyCallback = new ResponseCallback<MonthlyList>() {

		@Override
		public void onSuccess(final MonthlyList response) {

			// On a non-success code, the loading dialog is dismissed in the else branch.
			if ("000000".equals(String.valueOf(response.resultCode).trim())) {
				// The dialog opened by a renewal action is dismissed here once the reload
				// succeeds.
				if (!MyCarDetailActivity.this.isFinishing()) {
					loadingDialog.dismiss();
				}
				// A non-empty list goes to the handler as message 1 with the list in obj. A null
				// or empty list shows emptyView, hides the list and shows a "no more data" toast.
				if (response.monthlyList != null && response.monthlyList.size() > 0) {
					Message message = new Message();
					message.obj = response.monthlyList;
					message.what = 1;
					handler.sendMessage(message);
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							emptyView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);

							Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					});

				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
					}
				});
				if (!MyCarDetailActivity.this.isFinishing()) {
					loadingDialog.dismiss();
				}

			}

		}

		@Override
		public void onFailure(Request request, IOException arg1) {
			if (!MyCarDetailActivity.this.isFinishing()) {
				loadingDialog.dismiss();
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});

		}
	};

	/**
	 * Dispatches on the record's status string, and any other value is ignored. Status 1 shows
	 * wyCSP wrapped in newlines, 2 shows fentenixCSP, and 3 shows wyCSP in the shared price
	 * dialog. Status 4 opens payment, and 5, 6 and 7 change auto-renewal.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onMonthlyInfoClick(final MonthlyInfo monthlyInfo) {
		if (monthlyInfo != null) {
			final String status = monthlyInfo.status;
			if ("1".equals(status)) {
				priceText.setText("\n"+monthlyInfo.wyCSP + "\n");
				// All three branches build identical dialogs, so the one created first serves
				// every later status 1–3 click.
				if(dialog!=null){
					dialog.show();
				}
				else{
					dialog = new AlertDialog.Builder(MyCarDetailActivity.this).setView(container).setPositiveButton("复制",
							new DialogInterface.OnClickListener() {
	
								@SuppressWarnings("deprecation")
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Copy reads priceText when clicked and trims it, so status
									// 1's "\nX\n" is copied as "X". SDK 12 and above use the
									// content ClipboardManager, while SDK 11 and below use the
									// older text one.
									if (Build.VERSION.SDK_INT > 11) {
										ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										clipboard.setText(priceText.getText().toString().trim());
									} else {
										android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										clipboard.setText(priceText.getText().toString().trim());
									}
								}
							}).setNegativeButton("取消", null).show();
				}
			} else if ("2".equals(status)) {
				priceText.setText(monthlyInfo.fentenixCSP);
				if(dialog!=null){
					dialog.show();
				}
				else{
					dialog = new AlertDialog.Builder(MyCarDetailActivity.this).setView(container).setPositiveButton("复制",
							new DialogInterface.OnClickListener() {
	
								@SuppressWarnings("deprecation")
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT > 11) {
										ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										clipboard.setText(priceText.getText().toString().trim());
									} else {
										android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										clipboard.setText(priceText.getText().toString().trim());
									}
								}
							}).setNegativeButton("取消", null).show();
				}
			} else if ("3".equals(status)) {
				priceText.setText(monthlyInfo.wyCSP);
				if(dialog!=null){
					dialog.show();
				}
				else{
					dialog = new AlertDialog.Builder(MyCarDetailActivity.this).setView(container).setPositiveButton("复制",
							new DialogInterface.OnClickListener() {
	
								@SuppressWarnings("deprecation")
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT > 11) {
										ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										clipboard.setText(priceText.getText().toString().trim());
									} else {
										android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										clipboard.setText(priceText.getText().toString().trim());
									}
								}
							}).setNegativeButton("取消", null).show();
				}
			} else if ("4".equals(status)) {// 在线支付
				// Price and monthly id go to the payment screen as the PRICE and MONTHLYID extras.
				// pendingPayment makes the next onResume schedule a delayed reload.
				Intent intent = new Intent(MyCarDetailActivity.this, OnlinePaymentActivity.class);
				intent.putExtra("PRICE", monthlyInfo.price);
				intent.putExtra("MONTHLYID", monthlyInfo.monthlyId);
				startActivity(intent);
				pendingPayment = true;
			} else if ("5".equals(status)) {// 恢复自动续费

				// The confirm buttons for statuses 5, 6 and 7 call updateRenewal with "11", "10"
				// and "12" respectively. renewCallback then reloads the list on success.
				DialogUtils.showDialog(
				      this,
				      -1,
				      "是否恢复自动续费",
				      "下一个扣费周期恢复自动续费，请您确保已绑定银行卡或账户余额充足。",
				      "取消",
				      null,
				      "确定",
				      new DialogInterface.OnClickListener() {
				         @Override
				         public void onClick(DialogInterface dialogInterface, int i) {
				        	 loadingDialog.show(MyCarDetailActivity.this, "正在加载...");
								carApi.updateRenewal(loginName, monthlyInfo.monthlyId, "11", renewCallback);
				         }
				      });
				

			} else if ("6".equals(status)) {// 取消自动续费
				
				DialogUtils.showDialog(
				      this,
				      -1,
				      "是否取消自动续费",
				      "下一个扣费周期不再扣费，本周期包月继续有效。您在本包月周期内“恢复自动续费”时无需物业重新审核。",
				      "取消",
				      null,
				      "确定",
				      new DialogInterface.OnClickListener() {
				         @Override
				         public void onClick(DialogInterface dialogInterface, int i) {
				        	 loadingDialog.show(MyCarDetailActivity.this, "正在加载...");
								carApi.updateRenewal(loginName, monthlyInfo.monthlyId, "10", renewCallback);
				         }
				      });
				
			} else if ("7".equals(status)) {// 重新申请续费

				DialogUtils.showDialog(
					      this,
					      -1,
					      "是否重新申请续费",
					      "需要等待物业重新审核，但您无需重新提交申请材料，自动扣费在审核通过后生效。",
					      "取消",
					      null,
					      "确定",
					      new DialogInterface.OnClickListener() {
					         @Override
					         public void onClick(DialogInterface dialogInterface, int i) {
					        	 loadingDialog.show(MyCarDetailActivity.this, "正在加载...");
								carApi.updateRenewal(loginName, monthlyInfo.monthlyId, "12", renewCallback);
					         }
					      });
				
			}
		}
	}

	// 1: show the loaded list; 5: reload after returning from payment; 6: reload
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created during field initialisation on the UI thread, so these cases
			// can change views directly.
			switch (msg.what) {
			case 1:
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				monthlyInfos = (List<MonthlyInfo>) msg.obj;
				adapter.setData(monthlyInfos);
				adapter.notifyDataSetChanged();
				break;
			case 5:
				// Reloads 2000 ms later and clears pendingPayment. Because onResume also sends
				// message 6, returning from payment loads the list immediately and once more after
				// the delay.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (carNum != null) {
							carApi.getMonthlyInfos(carNum, monthlyCallback);
						}
						if (pendingPayment) {
							pendingPayment = false;
						}
					}
				}, 2000);
				break;
			case 6:
				carApi.getMonthlyInfos(carNum, monthlyCallback);

				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		// Every resume with a non-null carNum sends message 6, so the list is refreshed each time
		// the screen returns to the foreground, including its first appearance.
		if (pendingPayment) {
			handler.sendEmptyMessage(5);
		}
		if (carNum != null) {
			handler.sendEmptyMessage(6);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes with the same in_from_left/out_to_right transition used after a successful
		// delete.
		case R.id.bt_back:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}

	}
}
