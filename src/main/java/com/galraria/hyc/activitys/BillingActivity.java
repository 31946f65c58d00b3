/*
 * Shows the signed-in account's parking bills in a pull-to-refresh list, seeded from the local
 * database and extended from the bill API. Pulling down asks for bills newer than the top row, and
 * pulling up asks for bills older than the bottom row. Both callbacks post to one Handler, which
 * saves each returned bill through BillingDao and splices it into the shared billings list that
 * the adapter also reads. Tapping a row opens its detail screen by bill id, and a long press
 * deletes the bill from both the database and the list.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.api.BillDetailApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Billing;
import com.galraria.hyc.api.model.BillingList;
import com.galraria.hyc.db.dao.BillingDao;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BillingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
/**
 * Created in loadLocalBillings, so onCreate must call that before any refresh result reaches the
 * handler or a long press reaches onItemLongClick, since both use it.
 */
private BillingDao billingDao;
	public static final String TAG = BillingActivity.class.getSimpleName();

	private BillDetailApi billingApi = new BillDetailApi(); // 查询账单接口
	private LoadingDialog loadingDialog = new LoadingDialog(); // 加载进度条
	private PullToRefreshListView listView;
	private BillingListAdapter adapter;
	/**
	 * The adapter holds this same list object, so every insert, removal or clear made here is what
	 * the list view draws after notifyDataSetChanged.
	 */
	private List<Billing> billings = new ArrayList<Billing>();
	private String account;
	/**
	 * Paging cursors copied from the first and last rows before each request. They keep their last
	 * values when the list is empty, and a long press resets all four to zero.
	 */
	private String firstBillingId = "0";
	private String lastBillingId = "0";
	private long firstCreateTime = 0;
	private long lastCreateTime = 0;

	private void initViews() {
		this.listView = (PullToRefreshListView) this.findViewById(R.id.billing_list);
		this.listView.setEmptyView(this.findViewById(R.id.billing_empty));
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onPullDownToRefresh");
				refreshBillings();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onPullUpToRefresh");
				loadOlderBillings();
			}
		});
		this.adapter = new BillingListAdapter(this, this.billings);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.getRefreshableView().setOnItemLongClickListener(this);

		stopRefreshing();
	}

	/**
	 * Replaces the in-memory list with every stored bill for the current account, in the DAO's id
	 * order. On SQLException the list keeps what it had and the error is only printed.
	 */
	private void loadLocalBillings() {
		try {
			billingDao=new BillingDao(getDatabaseHelper());
			List<Billing> list = billingDao.getBillingsOrderById(account);
			this.billings.clear();
			this.billings.addAll(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for bills newer than the top row, using direction 0 plus the top bill's id and create
	 * time. For example, a top bill with createTime 1000 sends 1000, while an empty list sends
	 * whatever firstCreateTime last held, which is zero at start. The result reaches the handler
	 * as message 0 and a network failure as message 2.
	 */
	private void refreshBillings() {
		if (this.billings != null && this.billings.size() > 0) {
			this.firstBillingId = this.billings.get(0).billingId;
			this.firstCreateTime = this.billings.get(0).createTime;
		}

		this.billingApi.getBillings(PrefsUtils.getString(this, "LOGIN_NAME"), "", 0, this.firstBillingId, this.firstCreateTime,
				new ResponseCallback<BillingList>() {
					@Override
					public void onSuccess(BillingList response) {
						handler.obtainMessage(0, response).sendToTarget();
					}

					@Override
					public void onFailure(Request request, IOException e) {
						handler.sendEmptyMessage(2);
					}
				});

	}

	/**
	 * Asks for older bills with direction 1, a "0" id and the bottom row's create time. The result
	 * reaches the handler as message 1 and a network failure as message 2.
	 */
	private void loadOlderBillings() {
		if (this.billings != null && this.billings.size() > 0) {
			this.lastBillingId = this.billings.get(this.billings.size() - 1).billingId;
			this.lastCreateTime = this.billings.get(this.billings.size() - 1).createTime;
		}

		this.billingApi.getBillings(PrefsUtils.getString(this, "LOGIN_NAME"), "", 1, "0", this.lastCreateTime,
				new ResponseCallback<BillingList>() {
					@Override
					public void onSuccess(BillingList response) {
						handler.obtainMessage(1, response).sendToTarget();
					}

					@Override
					public void onFailure(Request request, IOException e) {
						handler.sendEmptyMessage(2);
					}
				});

	}

	private void exit() {
		this.finish();
	}

	/**
	 * Null-checked because the listView field is only set once initViews runs.
	 */
	public void stopRefreshing() {
		if (this.listView != null) {
			this.listView.onRefreshComplete();
		}
	}

	/**
	 * Runs on the main thread, so list and adapter changes that start in network callbacks happen
	 * here. Message 0 prepends newer bills, 1 appends older ones and 2 reports failure. A
	 * resultCode of "000000" marks success, and any other code shows the server's message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 刷新
			case 0:
				BillingList m = (BillingList) msg.obj;
				if (m != null) {
					if ("000000".equals(m.resultCode)) {
						List<Billing> billings = m.billingList;
						if (billings != null && billings.size() != 0) {
							for (Billing billing : billings) {
								billing.account = BillingActivity.this.account;
								try {
									// Stamps each bill with this account before saving so that
									// loadLocalBillings finds it later. A failed save is printed
									// and the loop moves on to the next bill.
									billingDao.createIfNotExists(billing);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

							// Inserting at index 0 keeps the batch's own order ahead of the
							// existing rows: existing [C, D] plus batch [A, B] gives [A, B, C, D].
							BillingActivity.this.billings.addAll(0, billings);
							BillingActivity.this.adapter.setBillings(BillingActivity.this.billings);
							BillingActivity.this.adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(BillingActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(BillingActivity.this, m.message, Toast.LENGTH_SHORT).show();
					}
				}

				if (!BillingActivity.this.isFinishing()) {
					loadingDialog.dismiss();
				}
				break;
			case 1: // 加载旧数据
				BillingList m1 = (BillingList) msg.obj;
				if (m1 != null) {
					if ("000000".equals(m1.resultCode)) {
						List<Billing> billings = m1.billingList;
						if (billings != null && billings.size() != 0) {
							for (Billing billing : billings) {
								billing.account = BillingActivity.this.account;
								try {
									billingDao.createIfNotExists(billing);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

							// Appending at the current size puts the older batch after the last
							// row: [A, B] plus [C] gives [A, B, C].
							BillingActivity.this.billings.addAll(BillingActivity.this.billings.size(), billings);
							BillingActivity.this.adapter.setBillings(BillingActivity.this.billings);
							BillingActivity.this.adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(BillingActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(BillingActivity.this, m1.message, Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 2: // 信息获取失败
				Toast.makeText(BillingActivity.this, "获取账单记录失败", Toast.LENGTH_LONG).show();
				break;
			}
			// Runs for every message code, so the pull indicator stops whether data arrived, came
			// back empty, or failed.
			listView.onRefreshComplete();
		}
	};

	/**
	 * Uses the parking action bar layout with the mode checkbox hidden. The tips icon stays
	 * visible only when ISACTTIME is 1 and ISCAR and ISBANK are not both 1. For example, ISACTTIME
	 * 1, ISCAR 1 and ISBANK 0 keeps it shown, while ISACTTIME 0 hides it.
	 */
	public void setupActionBar(ActionBar actionBar, Context context) {
		PrefsUtils.getInt(context, "ISNEWUSER");
		int isCar = PrefsUtils.getInt(context, "ISCAR");
		int isBank = PrefsUtils.getInt(context, "ISBANK");
		int isActTime = PrefsUtils.getInt(context, "ISACTTIME");

		actionBar.setCustomView(R.layout.parking_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		View rootView = actionBar.getCustomView();
		ImageView iv_act_tips = (ImageView) rootView.findViewById(R.id.iv_act_tips);
		ImageView iv_menu = (ImageView) rootView.findViewById(R.id.iv_menu);

		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		CheckBox cb_parking_mode = (CheckBox) rootView.findViewById(R.id.cb_parking_mode);

		tv_title.setText(R.string.navi_title_bill);
		iv_menu.setOnClickListener(this);

		cb_parking_mode.setVisibility(View.GONE);

		if (isActTime == 1) {
			if (isCar == 1 && isBank == 1) {
				iv_act_tips.setVisibility(View.GONE);
			}
		} else {
			iv_act_tips.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MobclickAgent.onEvent(BillingActivity.this, "event_billing_key_close");
		com.fentenix.b.a_2.b(this, "event_billing_key_close");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:
			MobclickAgent.onEvent(BillingActivity.this, "event_billing_ab_close");
			com.fentenix.b.a_2.b(this, "event_billing_ab_close");
			exit();
			break;
		}
	}

	/**
	 * account must be read before loadLocalBillings, which filters by it. Local bills are loaded
	 * before initViews so the adapter starts over a filled list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_billing);
		this.account = PrefsUtils.getString(this, "LOGIN_NAME");
		Log.d(TAG, "account:" + this.account);

		setupActionBar(getActionBar(), this);

		loadLocalBillings();
		this.initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(BillingActivity.this, BillingDetailActivity.class);
		// The adapter index is position minus one because the pull-to-refresh list counts a header
		// row ahead of the bills. The bill's id is sent as pay_order_id, the extra that
		// BillingDetailActivity reads.
		Log.d(TAG, "pay_order_id:" + adapter.getBillings().get(position - 1).billingId);
		intent.putExtra("pay_order_id", adapter.getBillings().get(position - 1).billingId);
		BillingActivity.this.startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		try {
			// Deletes the row from the database first; the in-memory removal and cursor reset run
			// only if that delete does not throw. Returning true consumes the long press so no
			// item click follows.
			billingDao.delete(adapter.getBillings().get(position - 1)); // 删除账单
			adapter.getBillings().remove(position - 1);
			firstBillingId = "0";
			lastBillingId = "0";
			firstCreateTime = 0;
			lastCreateTime = 0;
			adapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Renders each Billing as one row, reusing recycled views through ViewHolder. It keeps a
	 * reference to the activity's list, so changes there only need notifyDataSetChanged.
	 */
	private static class BillingListAdapter extends BaseAdapter {

		/**
		 * Formats bill times in GMT+8, set in the constructor, whatever the device zone is. For
		 * example, a startTime of "0" shows as 1970-01-01 08:00:00.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("zh", "CN"));

		private Context context;
		private List<Billing> items;
		float[] cornerRadii = { 8, 8, 8, 8, 8, 8, 8, 8 };

		RectF bounds = new RectF(100, 100, 50, 50);
		float[] largeCornerRadii = { 20, 20, 20, 20, 20, 20, 20, 20 };

		private BillingListAdapter(Context context, List<Billing> items) {
			this.context = context;
			this.items = items;
			this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		}

		public List<Billing> getBillings() {
			return items;
		}

		public void setBillings(List<Billing> billings) {
			this.items = billings;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_billing_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A view recycled by the list has its time text cleared when a field is empty, so it
			// never shows another bill's time.
			if (items != null && items.size() > 0) {
				Billing item = items.get(position);
				holder.nameView.setText(item.parkingName);
				holder.feeView.setText("￥" + item.price + "");
				// isMonthlyPay
				if (item.isMonthlyPay == 0) {
					// 设置到达时间和离开时间
					if (!TextUtils.isEmpty(item.startTime)) {
						// startTime and endTime must hold epoch milliseconds as decimal text,
						// because Long.parseLong throws NumberFormatException on anything else.
						holder.arriveTimeView.setText(dateFormat.format(new Date(Long.parseLong(item.startTime))) + "  到达");
					} else {
						holder.arriveTimeView.setText("");
					}
					// Made visible again because a recycled view may come from a monthly-pay row,
					// where leaveTimeView was set to GONE.
					holder.leaveTimeView.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(item.endTime)) {
						holder.leaveTimeView.setText(dateFormat.format(new Date(Long.parseLong(item.endTime))) + "  离开");
					} else {
						holder.leaveTimeView.setText("");
					}
				} else {
					// 设置月租
					if (!TextUtils.isEmpty(item.monthTime)) {
						// Monthly-pay rows show the monthTime text as given in the arrival slot
						// and hide the leave line.
						holder.arriveTimeView.setText(item.monthTime);
					} else {
						holder.arriveTimeView.setText("");
					}
					holder.leaveTimeView.setVisibility(View.GONE);
				}

				holder.iconView.setBackgroundResource(R.drawable.ic_icon);

			}
			return convertView;
		}

		/**
		 * Keeps the row's child views so findViewById runs once per inflated view instead of on
		 * every bind.
		 */
		static class ViewHolder {
			TextView nameView; // 查询结果显示名字
			TextView feeView; // 缴费金额
			TextView arriveTimeView; // 到达时间或月租时间
			TextView leaveTimeView; // 离开时间
			ImageView iconView;

			public ViewHolder(View view) {
				this.nameView = (TextView) view.findViewById(R.id.name);
				this.feeView = (TextView) view.findViewById(R.id.fee);
				this.arriveTimeView = (TextView) view.findViewById(R.id.period_arrive);
				this.leaveTimeView = (TextView) view.findViewById(R.id.period_leave);
				this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
