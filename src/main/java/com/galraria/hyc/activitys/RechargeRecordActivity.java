/*
 * Shows the account's recharge records in a pull-to-refresh list, paged by timestamp. A refresh
 * asks for page 0 with time 0; load-more asks for page 1 after the timestamp of the last record
 * shown. The activity is itself the network callback: it forwards each result to the Handler,
 * which merges the records on the main thread and then ends the refresh or load-more state.
 * currentPage is set when a request starts and read when its reply arrives, to decide whether old
 * rows are replaced or kept.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.RechargeRecordAdapter;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.RechargeRecordResp;
import com.galraria.hyc.api.model.RechargeRecordResp.RechargeRecordListEntity;
import com.galraria.hyc.api.model.RechargeRecordResp.RechargeRecordListEntity.RechargeRecordDetailEntity;
import com.galraria.hyc.api.RechargeRecordApi;
import com.galraria.hyc.utils.DialogUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 * 
 */
public class RechargeRecordActivity extends BaseActivity implements OnClickListener,
		ResponseCallback<RechargeRecordResp>, OnRefreshListener {
	private ListView recordList;
	/**
	 * Flattened detail records from every response entry; the adapter shows this list and sees
	 * changes after notifyDataSetChanged.
	 */
	private List<RechargeRecordDetailEntity> records = new ArrayList<RechargeRecordDetailEntity>();
	private RechargeRecordAdapter adapter;
	private RechargeRecordApi rechargeRecordApi = new RechargeRecordApi();
	private String accountId;
	private PullToRefreshLayout refreshLayout;
	private TextView emptyText;
	/**
	 * 0 means refresh and 1 means load-more; if a second request starts before the first replies,
	 * the reply is handled with the newer value.
	 */
	private int currentPage = 0;

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		int options = ActionBar.DISPLAY_SHOW_CUSTOM;
		actionBar.setCustomView(R.layout.common_actionbar);
		actionBar.setDisplayOptions(options);
		actionBar.setDisplayShowCustomEnabled(true);
		View customView = actionBar.getCustomView();
		Button backButton = (Button) customView.findViewById(R.id.bt_back);
		TextView textView = (TextView) customView.findViewById(R.id.tv_title);
		textView.setText("");
		backButton.setOnClickListener(this);
	}

	private void findViews() {
		recordList = (ListView) findViewById(R.id.recharge_record_list);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		emptyText = (TextView) findViewById(R.id.tv_recharge_record_nothing);
	}

	private void initData() {
		accountId = PrefsUtils.getString(this, "ACCOUNT_ID");
		adapter = new RechargeRecordAdapter(this, records);
		recordList.setAdapter(adapter);
		requestRecords(0, 0L);
	}

	public void setRefreshListener() {
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * Message 1 carries a successful response and 2 signals failure; both paths end in
	 * finishRefresh so the spinner and dialog close.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				RechargeRecordResp response = (RechargeRecordResp) msg.obj;
				showRecords(currentPage, response);
				break;
			default:
				break;
			}
			finishRefresh(currentPage, msg.what);
		};
	};

	/**
	 * Status 1 reports success (0) and status 2 failure (1) to whichever of refresh or load-more
	 * started the request; any other status only dismisses the dialog.
	 */
	public void finishRefresh(int requestPageIndex, int status) {
		switch (status) {
		case 1:
			if (requestPageIndex == 0) {
				refreshLayout.refreshFinish(0);
			} else {
				refreshLayout.loadmoreFinish(0);
			}
			break;
		case 2:
			if (1 == requestPageIndex) {
				refreshLayout.loadmoreFinish(1);
			} else {
				refreshLayout.refreshFinish(1);
			}
			break;
        default:
        	break;
		}
		DialogUtils.dismiss();
	}

	public void showRecords(int requestPageIndex, RechargeRecordResp response) {
		List<RechargeRecordListEntity> tmpList = response.getRechargeRecordList();
		// Old rows are cleared only on a refresh that returns data, e.g. 10 rows shown and a
		// refresh with no entries leaves those 10 in place.
		if (currentPage == 0 && records.size() > 0 && tmpList != null && tmpList.size() > 0) {
			records.clear();
		}
		if (tmpList != null && tmpList.size() > 0) {
			for (RechargeRecordListEntity rel : tmpList) {
				List<RechargeRecordDetailEntity> recordDetails = rel.getRechargeRecordDetail();
				// Entries whose detail list is null or empty add nothing.
				if (recordDetails != null && recordDetails.size() > 0) {
					records.addAll(recordDetails);
				}
			}
		}

		// 请求数据返回结果有值
		if (records.size() > 0) {
			emptyText.setVisibility(View.GONE);
			recordList.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();// 更新数据
		} else {
			emptyText.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
		}
	}

	public void requestRecords(int page, Long milliseconds) {
		this.currentPage = page;
		// The dialog cannot be cancelled by the user; finishRefresh dismisses it after either
		// reply.
		DialogUtils.show(this, null, "正在加载数据...", false);// 等待dialog
		rechargeRecordApi.queryRecords(accountId, page, milliseconds, this);
	}

	@Override
	public void onSuccess(RechargeRecordResp response) {
		// The code is converted to a string and trimmed before comparing, so surrounding
		// whitespace still counts as success.
		if ("000000".equals(String.valueOf(response.resultCode).trim())) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = response;// 记录list
			// Sent through the Handler so the list and adapter are updated on the main thread.
			handler.sendMessage(msg);
		} else {
			ToastUtils.show(this, response.message);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down always restarts from page 0 with timestamp 0.
		requestRecords(0, 0L);
	}

	@Override
	public void onFailure(Request request, IOException e) {
		ToastUtils.show(this, "");
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With no records there is no timestamp to load after, so load-more ends at once.
		if (records.isEmpty()) {
			refreshLayout.loadmoreFinish(0);
			return;
		}
		/** 最后一条记录的index */
		int lastIndex = this.records.size() - 1;
		// Load-more asks for records after the timestamp of the last record currently in the list.
		RechargeRecordResp.RechargeRecordListEntity.RechargeRecordDetailEntity record = records.get(lastIndex);
		if (record != null) {
			/** 以最后一条记录的时间戳加载更多 */
			requestRecords(1, record.getMilliseconds());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		initActionBar();
		// findViews must run before initData, which sets the adapter on the list and starts the
		// first request.
		findViews();
		initData();
		setRefreshListener();
	}
}
