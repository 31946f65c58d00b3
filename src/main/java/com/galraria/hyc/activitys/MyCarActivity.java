/*
 * Shows the signed-in user's cars in a list and lets them add, delete, lock or unlock, and open a
 * car. Each onResume posts message 6 to the handler, which shows the loading dialog and asks
 * CarApi for the car list; carListCallback replaces the account's rows in CarDao and hands the
 * list to CarAdapter. CarAdapter calls back into onDeleteCar, onLockCar and onCarClick with a row
 * position. Delete and lock first ask for confirmation, then call the server, and change the
 * database or adapter row only when the result code is "000000". List, empty-tip and adapter
 * updates from callbacks are posted with runOnUiThread.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.CarAdapter;
import com.galraria.hyc.api.CarApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BaseResponse;
import com.galraria.hyc.api.model.Car;
import com.galraria.hyc.api.model.CarList;
import com.galraria.hyc.db.dao.CarDao;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyCarActivity extends BaseActivity implements
		View.OnClickListener,CarAdapter.OnCarItemListener {

	/**
	 * Set to this in onCreate; used for the adapter, intents and toasts.
	 */
	private Context context;
	/**
	 * loginName and account are both read from the LOGIN_NAME preference; loginName goes into
	 * delete and lock requests, account keys the CarDao rows.
	 */
	private String loginName;
	private String account;
	private ListView listView;
	private TextView emptyTipsView;
	private CarAdapter carAdapter;
	private CarApi carApi = new CarApi();
	/**
	 * Filled from CarDao for the account in onCreate.
	 */
	private List<Car> cars = new ArrayList<Car>();
	/**
	 * Shared by the list load and the lock request; each of their callbacks dismisses it unless
	 * the activity is finishing.
	 */
	private LoadingDialog loadingDialog = new LoadingDialog();
	private CarDao carDao;
	
	private ResponseCallback<CarList> carListCallback = new ResponseCallback<CarList>() {
		@Override
		public void onSuccess(CarList response) {
			// Only result code "000000" counts as success; any other code dismisses the dialog and
			// toasts the server message.
			if ("000000".equals(response.resultCode)) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				
				if (response.carList != null && response.carList.size() > 0) {//保存车辆记录到数据库
					try {
						List<Car> bankList = response.carList;
						
						// Clearing the account's rows first makes the stored set follow the server
						// list; the getCarById check in the loop can then only match a carNumId
						// inserted earlier from this same response, so a repeated id is stored
						// once.
						carDao.deleteAll(account);
						
						for (Car car : bankList) {
							// Stamped with the account so the row is found again by
							// getCarOrderById and deleteAll for that account.
							car.account = account;
							
							Car car2 = carDao.getCarById(account, car.carNumId);
							if(car2 == null){
								carDao.create(car);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						// An empty list still reaches the adapter, clearing it and showing the
						// empty tip, although the database save above was skipped and the old rows
						// stay; a null list leaves the adapter as it was.
						if(response != null && response.carList != null){
							carAdapter.setCars((ArrayList) response.carList);
							Log.d("carList", "response.carList.size(): "+response.carList.size());
							carAdapter.notifyDataSetChanged();
							if (response.carList.size() > 0) {
								emptyTipsView.setVisibility(View.GONE);
							} else {
								emptyTipsView.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			} else {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				
				ToastUtils.show(MyCarActivity.this, response.message);
			}
		}

		@Override
		public void onFailure(Request request, IOException e) {
			if (!isFinishing()) {
				loadingDialog.dismiss();
			}
			// The empty tip is shown even if the adapter still holds rows from an earlier load.
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtils.show(MyCarActivity.this, "网络连接失败，请稍后再试");
					emptyTipsView.setVisibility(View.VISIBLE);
				}
			});
		}
	};

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		
		// 显示自己设计的ActionBar样式
		actionBar.setCustomView(R.layout.common_actionbar);
		// DISPLAY_SHOW_CUSTOM alone hides the default title and home views, so only
		// common_actionbar shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		View view = actionBar.getCustomView();

		Button btBack = (Button) view.findViewById(R.id.bt_back);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);

		tvTitle.setText("我的车辆");
		// Clicks on bt_back land in onClick, which finishes with the reverse slide animation.
		btBack.setOnClickListener(this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.ll_car);
		emptyTipsView = (TextView) findViewById(R.id.tv_null_tips);
	}

	private void initListView() {
		// The activity is passed as the OnCarItemListener, so row actions call onDeleteCar,
		// onLockCar and onCarClick.
		carAdapter = new CarAdapter(context, this);
		View view = getLayoutInflater().inflate(R.layout.common_add_button, null);
		TextView tvAdd = (TextView) view.findViewById(R.id.tv);
		tvAdd.setText("添加车辆");
		view.setOnClickListener(this);
		// The footer is added before setAdapter, which older Android versions require for footers.
		listView.addFooterView(view);
		listView.setAdapter(carAdapter);
	}
	
	private void loadCars() {
		// The token is the same LOGIN_NAME preference that fills loginName and account.
		String token = PrefsUtils.getString(context, "LOGIN_NAME");
		loadingDialog.show(this, "正在加载...");
		carApi.getCarList(token, carListCallback);
	}
	
	private void openAddCar(){
		Intent intent = new Intent(context, AddCarActivity.class);
		intent.putExtra("start_from", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.activity_mycar);
		loginName = PrefsUtils.getString(context,"LOGIN_NAME");
		account = PrefsUtils.getString(MyCarActivity.this, "LOGIN_NAME");
		
		try {
			// getDatabaseHelper comes from BaseActivity.
			carDao = new CarDao(getDatabaseHelper());

			List<Car> list = carDao.getCarOrderById(account);
			cars.clear();
			cars.addAll(list);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Order matters: initListView uses listView, which initViews sets.
		initActionBar();
		initViews();
		initListView();
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume makes a car added in AddCarActivity appear on return.
		handler.sendEmptyMessage(6);
		super.onResume();
	}

	@Override
	public void onDeleteCar(int pos) {
		MobclickAgent.onEvent(this, "event_car_delete");
		com.fentenix.b.a_2.b(this, "event_car_delete");
		// Guards getItem against an empty or missing adapter.
		if (carAdapter == null || carAdapter.getCount() == 0)
			return;
		final Car car = (Car) carAdapter.getItem(pos);
		if(car == null)
			return;
		// car and carNumId are captured before the dialog, so the confirm acts on the row tapped
		// even if the list reloads meanwhile.
		final String carNumId = car.carNumId;
		new AlertDialog.Builder(this).setTitle("删除车辆")
				.setMessage("您将删除车辆！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						carApi.deleteCar(loginName, carNumId,
								new ResponseCallback<BaseResponse>() {

									@Override
									public void onSuccess(BaseResponse response) {
										// resultCode + "" turns a null code into "null" and trim
										// drops spaces, so a null code takes the failure branch
										// instead of throwing.
										if ("000000".equals((response.resultCode + "").trim())) {
											try {
												// The local row is removed only after the server
												// confirms the delete.
												carDao.deleteByIdWithAccount(
														loginName, carNumId);
											} catch (SQLException e) {
												e.printStackTrace();
											}
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													// Removal is by object, not position, so a shifted
													// list still drops the right car.
													carAdapter.removeCar(car);
													Toast.makeText(context,
															"删除成功",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
										} else {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															context,
															response.message,
															Toast.LENGTH_SHORT)
															.show();
												}
											});
										}
									}

									@Override
									public void onFailure(Request request, IOException e) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context,
														"网络连接失败，请稍后再试",
														Toast.LENGTH_SHORT).show();
											}
										});
									}

								});
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onLockCar(int pos) {
		if (carAdapter == null || carAdapter.getCount() == 0)
			return;
		final Car car = (Car) carAdapter.getItem(pos);
		// Without a login name no lock request can be built, so the tap is ignored.
		if(loginName==null || car == null)
			return;
		final String lockState = car.isLock;
		final String carNumId = car.carNumId;
		String isStay = car.isStay;
		if("2".equals(isStay))//判断车辆是否在停车场内
			return;
		// With lockState "1" the dialog offers unlock and the request sends "11"; any other value
		// offers lock and sends "10".
		new AlertDialog.Builder(this).setTitle("1".equals(lockState) ? "解锁车辆":"锁定车辆")
				.setMessage("1".equals(lockState) ? "您的车辆正在停车场内，即将解除锁定！":"您的车辆正在停车场内，即将锁定！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loadingDialog.show(MyCarActivity.this, "正在加载...");
								carApi.lockCar(loginName, carNumId,
										"1".equals(lockState) ? "11" : "10", new ResponseCallback<BaseResponse>() {
											@Override
											public void onSuccess(BaseResponse response) {
												if (!isFinishing()) {
													loadingDialog.dismiss();
												}
												
												if ("000000".equals((response.resultCode+"").trim())) {
													runOnUiThread(new Runnable() {
														public void run() {
															// The state is set from the value captured when the
															// dialog opened, the same value the request was sent
															// with, so the row matches the server action.
															if("1".equals(lockState)){
																car.isLock = "2";//2解锁
																Toast.makeText(context, "解锁成功", Toast.LENGTH_SHORT).show();
																carAdapter.notifyDataSetChanged();
															}else{
																car.isLock = "1";//1锁定
																carAdapter.notifyDataSetChanged();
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
											public void onFailure(Request request, IOException e) {
												if (!isFinishing()) {
													loadingDialog.dismiss();
												}
												
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
													}
												});
											}
										});
							}
						}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onCarClick(int pos) {
		if (carAdapter == null || carAdapter.getCount() == 0)
			return;
		Car selCar = (Car) carAdapter.getItem(pos);
		String isVerify = selCar.isVerify;
		// Cars whose isVerify is "2" ignore taps and open no detail screen.
		if ("2".equals(isVerify)) {
			return;
		}
		
		Intent intent = new Intent(context, MyCarDetailActivity.class);
		// Passing the Car as an extra requires Car to be Serializable or Parcelable.
		intent.putExtra("selCar", selCar);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The event is still recorded because finishing after super.onBackPressed is asynchronous.
		super.onBackPressed();
		MobclickAgent.onEvent(this, "event_car_list_key_close");
		com.fentenix.b.a_2.b(this, "event_car_list_key_close");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			MobclickAgent.onEvent(this, "event_car_list_ab_close");
			com.fentenix.b.a_2.b(this, "event_car_list_ab_close");
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.add_widget:
			MobclickAgent.onEvent(this, "event_car_add");
			com.fentenix.b.a_2.b(this, "event_car_add");
			openAddCar();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the field initializers on the main thread, so loadCars and its dialog run
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 6 is sent only from onResume.
			case 6:
				loadCars();
				break;
			default:
				break;
			}
		}
	};
}
