/*
 * Shows one bill's details fetched from the server. onCreate builds the action bar and binds the
 * text views. loadBillDetail then shows a modal loading dialog and asks BillDetailApi for the bill
 * whose id came with the launching intent, with this activity as the callback. onSuccess and
 * onFailure never touch views themselves: they post message 1 (fill the views) or 2 (give up) to
 * handler, and both paths close the loading dialog.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.BillDetailApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BillDetailNewResp;
import com.galraria.hyc.api.model.BillDetailNewResp.BillEntity;
import com.galraria.hyc.utils.DialogUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 账单详情界面
 */
public class BillingDetailActivity2 extends BaseActivity implements
		OnClickListener, ResponseCallback<BillDetailNewResp> {

	
	/**  停车场名称 */
	private TextView partNameText;
	/**  订单类型 */
	private TextView partCarText;
	/**  车牌号 */
	private TextView carNumText;
	/**  停车时间 */
	private TextView partTimeText;
	/**  支付方式 */
	private TextView payTypeText;
	/**  合计支付 */
	private TextView payAllText;
	/**  优惠价 */
	private TextView favourablePriceText;
	/**  创建时间 */
	private TextView tipTimeText;
	/**  实际价格 */
	private TextView actuallyPaidText;
	/**  现金支付 */
	private TextView readyMoneyText;
	/**  余额支付 */
	private TextView balanceText;

	private BillDetailApi billApi = new BillDetailApi();

	/**
	 * Created with the no-argument constructor in a field initializer, so it is bound to the
	 * looper of the thread that builds the activity, which is the main thread. Posting to it moves
	 * view updates onto that thread, whatever thread calls onSuccess or onFailure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// Only onSuccess sends what 1, and only after the result code matched, so msg.obj
				// is a BillDetailNewResp here.
				BillDetailNewResp billResp = (BillDetailNewResp) msg.obj;
				BillEntity bill = billResp.getBill();
				partNameText.setText(bill.getParkingName());
				partCarText.setText(bill.getOrderType());
				carNumText.setText(bill.getCarNum());
				partTimeText.setText(bill.getParkingTime());
				payTypeText.setText(bill.getPayMethod());
				// Amounts are concatenated as they come, e.g. a price of 12.5 shows as "￥12.5",
				// while a null value would show as "￥null".
				payAllText.setText("￥" + bill.getPrice());
				favourablePriceText.setText("￥" + bill.getPreferentialPrice());//优惠
				
				actuallyPaidText.setText("￥" + bill.getActualPrice());//实际
				readyMoneyText.setText("￥"+ bill.getCash());
				balanceText.setText("￥" + bill.getOverage());
				tipTimeText.setText(bill.getCreateTime());
				
				// The dialog opened in loadBillDetail is closed on both message codes, so neither
				// outcome leaves it on screen.
				DialogUtils.dismiss();

				break;
			case 2:
				DialogUtils.dismiss();
				break;
			}
		}

	};

	private void setupPlaceholder() {

	}

	/***
	 * 查询请求
	 */

	private void loadBillDetail() {
		// Read from the launching intent; a missing extra gives null, which is passed to
		// fetchBillDetail unchanged.
		String id = getIntent().getStringExtra("billDetail_id");
		DialogUtils.show(BillingDetailActivity2.this, null, "正在加载数据...",
				false);
		billApi.fetchBillDetail(id, this);

	}



	/**
	 * 绑定view
	 */
	private void bindViews() {
		partNameText = (TextView) findViewById(R.id.tv_part_name);
		partCarText = (TextView) findViewById(R.id.tv_part_car);
		partTimeText = (TextView) findViewById(R.id.tv_part_time);
		payTypeText = (TextView) findViewById(R.id.tv_pay_type);
		payAllText = (TextView) findViewById(R.id.tv_pay_all);
		carNumText = (TextView) findViewById(R.id.tv_car_num);
		favourablePriceText = (TextView) findViewById(R.id.tv_favourable_price);
		tipTimeText = (TextView) findViewById(R.id.tv_tip_time);
		actuallyPaidText = (TextView) findViewById(R.id.tv_actually_paid);
		readyMoneyText = (TextView) findViewById(R.id.tv_ready_money);
		
		balanceText = (TextView) findViewById(R.id.tv_balance);

	}

	/**
	 * 布置actionBar
	 */
	@SuppressWarnings("deprecation")
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.common_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		View actionBarView = actionBar.getCustomView();
		Button backBtn = (Button) actionBarView.findViewById(R.id.bt_back);
		TextView title = (TextView) actionBarView.findViewById(R.id.tv_title);
		title.setText("账单详情");
		backBtn.setOnClickListener(this);

	}

	@Override
	public void onSuccess(BillDetailNewResp result) {
		// Appending "" turns any resultCode, null included, into a string before trimming. So "
		// 000000 " passes, while a null code becomes "null" and takes the error branch, which
		// toasts the server's message.
		if ("000000".equals((result.resultCode + "").trim())) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			handler.sendMessage(msg);
		} else {
			ToastUtils.show(this, result.message);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onFailure(Request request, IOException e) {
		ToastUtils.show(this, "获取数据失败");
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_back:
			finish();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_detail2);
		setupActionBar();// 布置actionBar
		bindViews();// 绑定Views
		loadBillDetail();
		setupPlaceholder();

	}

}
