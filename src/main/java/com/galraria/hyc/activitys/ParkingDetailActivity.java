/*
 * Reads the parking name, id and distance from the intent, shows the distance at once, then loads
 * the detail and fills in the address, spaces, fee and monthly text. The subscribe button stays
 * hidden until the loaded detail has a non-empty package list, and a click does nothing until
 * detail is set. Subscribing loads the user's cars, and openSubscribe forwards the chosen plate
 * along with fields of the stored detail.
 */
package com.galraria.hyc.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.CarApi;
import com.galraria.hyc.api.ParkingApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Car;
import com.galraria.hyc.api.model.CarList;
import com.galraria.hyc.api.model.ParkingDetail;
import com.galraria.hyc.api.model.ParkingMonthlyList;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

/**
 * 停车场详情: 地址、距离、空余车位、收费标准和包月价格.
 * 停车场可以包月时, "办理包月"先选一辆自己的车, 再到 SetupSubscribeActivity 确认费用.
 * extras: name 停车场名称, parking_id 停车场编号, distance 距离(米, 可无).
 */
public class ParkingDetailActivity extends BaseActivity implements View.OnClickListener {

	private String name;
	private String parkingId;
	/**
	 * -1 when the extra is missing. Any negative value leaves the distance text empty.
	 */
	private double distance;
	/**
	 * Null until a successful load. onClick checks it, and openSubscribe reads it without
	 * checking.
	 */
	private ParkingDetail.Detail detail;

	private TextView addressText;
	private TextView distanceText;
	private TextView spaceText;
	private TextView feeText;
	private TextView monthlyText;
	private Button subscribeButton;

	private ParkingApi parkingApi = new ParkingApi();
	private CarApi carApi = new CarApi();
	private LoadingDialog loadingDialog = new LoadingDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_detail);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		parkingId = intent.getStringExtra("parking_id");
		distance = intent.getDoubleExtra("distance", -1);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.back);
		getActionBar().setTitle(name);

		addressText = (TextView) findViewById(R.id.parking_detail_address);
		distanceText = (TextView) findViewById(R.id.parking_detail_distance);
		spaceText = (TextView) findViewById(R.id.parking_detail_space);
		feeText = (TextView) findViewById(R.id.parking_detail_fee);
		monthlyText = (TextView) findViewById(R.id.parking_detail_monthly);
		subscribeButton = (Button) findViewById(R.id.parking_detail_subscribe);
		subscribeButton.setOnClickListener(this);
		// Hidden until showDetail decides from the package list.
		subscribeButton.setVisibility(View.GONE);

		if (distance >= 0) {
			// Example: 850.4 shows as "距离850米", and 1234 shows as "距离1.2公里", because values from
			// 1000 up are divided by 1000 and given one decimal.
			distanceText.setText(distance < 1000 ? "距离" + Math.round(distance) + "米"
					: "距离" + String.format("%.1f", distance / 1000) + "公里");
		}
		loadDetail();
	}

	private void loadDetail() {
		loadingDialog.show(this, "正在加载...");
		parkingApi.getParkingDetail(parkingId, new ResponseCallback<ParkingDetail>() {

			@Override
			public void onSuccess(ParkingDetail response) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				// A success code with a null detail is also handled as a failure, and only the
				// server message is shown.
				if ("000000".equals(String.valueOf(response.resultCode).trim()) && response.detail != null) {
					showDetail(response.detail);
				} else {
					ToastUtils.show(ParkingDetailActivity.this, response.message);
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				ToastUtils.show(ParkingDetailActivity.this, "网络连接失败，请稍后再试");
			}
		});
	}

	private void showDetail(ParkingDetail.Detail detail) {
		this.detail = detail;
		// A name from the intent wins. Otherwise the alias is used, falling back to parkingName
		// when the alias is empty.
		if (TextUtils.isEmpty(name)) {
			name = TextUtils.isEmpty(detail.alias) ? detail.parkingName : detail.alias;
			getActionBar().setTitle(name);
		}
		addressText.setText(detail.parkingDetailAddress);
		// Example: 12 free spaces out of 80 show as "空余车位 12/80".
		spaceText.setText("空余车位 " + detail.surplusParkingPalce + "/" + detail.parkingPlaceCount);

		StringBuilder fee = new StringBuilder();
		// Each part is added only when it is non-empty, and a newline goes only between parts. For
		// example, a price and a fee time with no day cap give two lines.
		if (!TextUtils.isEmpty(detail.price)) {
			fee.append("收费标准: ").append(detail.price);
		}
		if (!TextUtils.isEmpty(detail.dayMaxMoney)) {
			fee.append(fee.length() > 0 ? "\n" : "").append("日封顶: ").append(detail.dayMaxMoney).append("元");
		}
		if (!TextUtils.isEmpty(detail.parkingFeeTime)) {
			fee.append(fee.length() > 0 ? "\n" : "").append("收费时段: ").append(detail.parkingFeeTime);
		}
		// When all three fields are empty, the fee text is cleared.
		feeText.setText(fee);

		// 有包月价格的停车场才能办理包月
		if (detail.carPackageList != null && detail.carPackageList.size() > 0) {
			StringBuilder monthly = new StringBuilder("包月: ");
			for (ParkingMonthlyList item : detail.carPackageList) {
				// Each package adds "carType:price元；", and the separator after the last item is
				// kept.
				monthly.append(item.carType).append(":").append(item.carPackagePrice).append("元；");
			}
			if (!TextUtils.isEmpty(detail.packagePriceDescribe)) {
				monthly.append("\n").append(detail.packagePriceDescribe);
			}
			monthlyText.setText(monthly);
			subscribeButton.setVisibility(View.VISIBLE);
		} else {
			// The button is hidden again here, so a reload that loses the packages also removes
			// the subscribe option.
			monthlyText.setText("暂不支持包月");
			subscribeButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The detail check ignores clicks made before a successful load.
		if (v.getId() == R.id.parking_detail_subscribe && detail != null) {
			chooseCar();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 取自己的车辆: 没有车先去添加, 一辆直接用, 多辆让用户选
	 */
	private void chooseCar() {
		loadingDialog.show(this, "正在加载...");
		carApi.getCarList(PrefsUtils.getString(this, "LOGIN_NAME"), new ResponseCallback<CarList>() {

			@Override
			public void onSuccess(CarList response) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				// Any code other than "000000" stops here, after showing the server message.
				if (!"000000".equals(String.valueOf(response.resultCode).trim())) {
					ToastUtils.show(ParkingDetailActivity.this, response.message);
					return;
				}
				final List<Car> cars = response.carList;
				if (cars == null || cars.isEmpty()) {
					ToastUtils.show(ParkingDetailActivity.this, "请先添加车辆");
					Intent intent = new Intent(ParkingDetailActivity.this, AddCarActivity.class);
					// start_from 0 hides the skip button and makes a successful add just close
					// back to this page. The car list is not reloaded afterwards, so the user taps
					// subscribe again.
					intent.putExtra("start_from", 0);
					startActivity(intent);
				} else if (cars.size() == 1) {
					// With exactly one car, the chooser is skipped.
					openSubscribe(cars.get(0).carNum);
				} else {
					// The plates are listed in server order, so the dialog's which index points
					// straight back into cars.
					String[] carNums = new String[cars.size()];
					for (int i = 0; i < cars.size(); i++) {
						carNums[i] = cars.get(i).carNum;
					}
					new AlertDialog.Builder(ParkingDetailActivity.this).setTitle("选择包月车辆")
							.setItems(carNums, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// cars is final so that this listener can read it after
									// chooseCar has returned.
									openSubscribe(cars.get(which).carNum);
								}
							}).setNegativeButton("取消", null).show();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				ToastUtils.show(ParkingDetailActivity.this, "网络连接失败，请稍后再试");
			}
		});
	}

	private void openSubscribe(String carNum) {
		Intent intent = new Intent(this, SetupSubscribeActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("parking_id", parkingId);
		intent.putExtra("car_number", carNum);
		// Reads detail without a null check. This works because chooseCar is only reached once
		// detail is set.
		intent.putExtra("monthly_billing_date", detail.billingDate);
		intent.putExtra("parking_detail", detail.carPackageList);
		startActivity(intent);
	}
}
