/*
 * Shows one bill's detail, fetched by the pay_order_id extra. onCreate and onNewIntent each
 * request the detail for the current intent. Both callbacks post to a Handler that fills the text
 * views on the main thread: message 0 carries the response and message 1 marks a network failure.
 * Times are shown in GMT+8 to the minute.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.api.BillDetailApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BillingDetail;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BillingDetailActivity extends BaseActivity {

	private static final String TAG = BillingDetailActivity.class.getSimpleName();

	private TextView nameView; // 显示名字
	private TextView arriveTimeView; // 到达时间
	private TextView leaveTimeView; // 离开时间
	private TextView deductionsView; // 扣款时间
	private TextView statusView; // 账单状态
	private TextView paymentMethodView; // 支付方式
	private TextView amountView; // 总金额

	private LoadingDialog loadingDialog = new LoadingDialog(); // 加载进度条
	/**
	 * The zone is set to GMT+8 in onCreate, onNewIntent and the handler before use, so dates do
	 * not follow the device's zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("zh", "CN"));
	
	private void initViews() {
		this.nameView = (TextView) this.findViewById(R.id.name);
		this.arriveTimeView = (TextView) this.findViewById(R.id.arrive_time);
		this.leaveTimeView = (TextView) this.findViewById(R.id.leave_time);
		this.deductionsView = (TextView) this.findViewById(R.id.deductions);
		this.statusView = (TextView) this.findViewById(R.id.status);
		this.paymentMethodView = (TextView) this.findViewById(R.id.payment_method);
		this.amountView = (TextView) this.findViewById(R.id.amount);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				BillingDetail m = (BillingDetail) msg.obj;
				// Success needs a non-null response whose resultCode is "000000"; anything else
				// shows one failure toast.
				if (m != null && m.resultCode.equals("000000")) {
					if (m.detail != null) {
						dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

						BillingDetail.Detail item = m.detail;

						nameView.setText(item.parkingName);

						// Each time field holds epoch milliseconds as decimal text and is shown
						// only when non-empty, so an empty field leaves the view's previous text.
						// For example, "3600000" formats as 1970-01-01 09:00.
						if (!TextUtils.isEmpty(item.startTime))
							arriveTimeView.setText(dateFormat.format(new Date(Long.parseLong(item.startTime))));

						if (!TextUtils.isEmpty(item.endTime))
							leaveTimeView.setText(dateFormat.format(new Date(Long.parseLong(item.endTime))));

						if (!TextUtils.isEmpty(item.feeTime))
							deductionsView.setText(dateFormat.format(new Date(Long.parseLong(item.feeTime))));

						if (!TextUtils.isEmpty(item.feeMethods))
							paymentMethodView.setText(item.feeMethods);

						amountView.setText(String.valueOf("￥" + item.price));
					} else {
						Toast.makeText(BillingDetailActivity.this, "没有相关账单数据", Toast.LENGTH_SHORT).show();
					}
				} else 
				{
						Toast.makeText(BillingDetailActivity.this, "获取账单详情失败", Toast.LENGTH_SHORT).show();	
				}
					
					// The dialog is dismissed only while the activity is not finishing.
					if (!BillingDetailActivity.this.isFinishing()) {
						loadingDialog.dismiss();
					}
				break;
			case 1: // 信息获取失败
				if (!BillingDetailActivity.this.isFinishing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(BillingDetailActivity.this, "获取账单详情失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true); // 设置左上角返回键
		getActionBar().setHomeAsUpIndicator(R.drawable.back);
		getActionBar().setLogo(R.drawable.ic_devide);
		
		setContentView(R.layout.activity_billing_detail);
		this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		initViews();

		Intent intent = getIntent();
		// String.valueOf turns a missing extra into the text "null", which is then sent as the
		// order id.
		String parOrderId = String.valueOf(intent.getStringExtra("pay_order_id"));
		
		Log.d("onNewIntent", "onCreate 中parOrderId:" + parOrderId);
		BillDetailApi itemApi = new BillDetailApi();
		
		String account = PrefsUtils.getString(this, "LOGIN_NAME");
		// 1.请求API
		itemApi.getBillingDetail(account, parOrderId, new ResponseCallback<BillingDetail>() {

			@Override
			public void onSuccess(BillingDetail response) {
				handler.obtainMessage(0, response).sendToTarget();
			}

			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the getIntent call below returns the new extras rather
		// than the launch ones.
		setIntent(intent);

		this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		Intent it = getIntent();
		String parOrderId = it.getStringExtra("pay_order_id");
		
		Log.d("onNewIntent", "onNewIntent 中parOrderId:" + parOrderId);
		// Unlike onCreate, a reload from a new intent shows a loading dialog, which the handler
		// dismisses on either outcome.
		this.loadingDialog.show(BillingDetailActivity.this, "正在加载...");
		BillDetailApi itemApi = new BillDetailApi();
		
		String account = PrefsUtils.getString(this, "LOGIN_NAME");
		// 1.请求API
		itemApi.getBillingDetail(account, parOrderId, new ResponseCallback<BillingDetail>() {

			@Override
			public void onSuccess(BillingDetail response) {
				handler.obtainMessage(0, response).sendToTarget();
			}

			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;

		switch (item.getItemId()) {
		// The action bar's up arrow, enabled in onCreate, closes the screen; other items go to the
		// superclass.
		case android.R.id.home:
			finish();
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}

		return retval;
	}
}
