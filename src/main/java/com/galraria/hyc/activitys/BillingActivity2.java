/*
 * Shows the account's bills from a newer list API, with pull-to-refresh and load-more. The
 * activity is its own API callback: onSuccess and onFailure turn the result into Handler message 1
 * or 2. The handler flattens the nested response into the bills list and then ends the refresh or
 * load-more animation. requestType, set by each requestBills call, tells the handler whether a
 * result replaces the list or extends it.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.BillDetailAdapter;
import com.galraria.hyc.api.BillDetailApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BillListNewResp;
import com.galraria.hyc.utils.DialogUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ResponseCallback<BillListNewResp>, PullToRefreshLayout.OnRefreshListener {
private ListView listView;
    
    private BillDetailAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    
    private TextView emptyView;
    
    private String accountId;
    
    /**
     * A flat list of detail entries taken from every BillListEntity in each response, shared with
     * the adapter.
     */
    private List<BillListNewResp.BillListEntity.BillDetailListEntity> bills = new ArrayList<>();
    
    private BillDetailApi billingApi = new BillDetailApi();
    
	/**
	 * 0 means refresh and 1 means load more. It is read when a message is handled, so it reflects
	 * the most recent request.
	 */
	private int requestType = 0;
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	BillListNewResp billListNewResp = (BillListNewResp)msg.obj;
            	showBills(requestType,billListNewResp);
                break;
            }
            // Called for both message codes, so the progress dialog is dismissed and the pull
            // state ends on success and on failure alike.
            updateRefreshState(requestType, msg.what);
        };
    };
	
	private void bindListeners () {
		listView.setOnItemClickListener(this);// 设置列表点击事件
		refreshLayout.setOnRefreshListener(this);// 设置刷新监听
	}
    
	/**
	 * Must run after initViews, since it sets the adapter on listView. The first request is a
	 * refresh with page time 0.
	 */
	private void initData(){
		
		accountId = PrefsUtils.getString(this, "ACCOUNT_ID");
		
		adapter = new BillDetailAdapter(this, bills);
		listView.setAdapter(adapter);
		
		requestBills(0, 0l ,accountId );// 获取账单集合
	}
    
	private void initViews(){
		
		// 初始化控件
		emptyView = (TextView)findViewById(R.id.tv_billing2_nothing);
		listView = (ListView)findViewById(R.id.bill2_list);
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
	}
    
	private void initActionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.common_actionbar);// 标题栏
		actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		View rootView = actionBar.getCustomView();
		Button bt_back = (Button)rootView.findViewById(R.id.bt_back);
		TextView tv_title = (TextView)rootView.findViewById(R.id.tv_title);
		tv_title.setText("账单");
		bt_back.setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing2);
		
		
		// Views are looked up before initData and bindListeners, which both use them.
		initActionBar();
		
		initViews();
		
		initData();
		
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			this.finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes bills directly, matching the adapter built over the same list. The
		// entry's id is sent as billDetail_id.
		BillListNewResp.BillListEntity.BillDetailListEntity bill = bills.get(position);
		if (bill != null) {
			Intent intent = new Intent(this, BillingDetailActivity2.class);
			intent.putExtra("billDetail_id", bill.getId());
			startActivity(intent);
		}
	
	}
	
	/**
	 * A refresh clears old rows only when the response brings at least one entity, so an empty
	 * refresh keeps what is shown, while load-more always appends. For example, with 5 rows shown,
	 * a refresh returning two entities with 3 and 0 details leaves those 3 rows. An empty result
	 * shows the empty view instead of the list.
	 */
	public void showBills(int requestType,BillListNewResp billListNewResp)
	{
		List<BillListNewResp.BillListEntity> billList = billListNewResp.getBillList();
		if (requestType == 0 && bills.size() > 0 && billList!=null && billList.size() > 0) {
			bills.clear();
		}
		if (billList != null && billList.size() > 0) {
			for (BillListNewResp.BillListEntity billListEntity : billList) {
				List<BillListNewResp.BillListEntity.BillDetailListEntity> BillNewSubList = billListEntity.getBillDetailList();
				if (BillNewSubList != null && BillNewSubList.size() > 0) {
					 bills.addAll(BillNewSubList);
				}
			}
		}
		
		if (bills.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
		else{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据刷新标志更新刷新状态
	 * @param rType
	 * @param sendWhat
	 */
	public void updateRefreshState(int rType,int sendWhat) {
		// Status 0 marks success and 1 failure for refreshFinish and loadmoreFinish. Any other
		// message code only dismisses the dialog.
		switch (sendWhat) {
		case 1: //查询账单集合成功
			if (rType == 0) {
				refreshLayout.refreshFinish(0);
			}else {
				refreshLayout.loadmoreFinish(0);
			}
			break;
		case 2: //查询账单集合失败
			if (1 == rType) {
				refreshLayout.loadmoreFinish(1);
			}else{
				refreshLayout.refreshFinish(1);
			}
			break;
		}
		
		DialogUtils.dismissProgressDialog();
	}
	@Override
	public void onSuccess(BillListNewResp response) {
		// Appending to a StringBuilder turns a null resultCode into "null", so it counts as
		// failure instead of throwing, and trim lets a padded "000000" pass.
		if ("000000".equals(new StringBuilder().append(response.resultCode).toString().trim()) ) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = response;
			handler.sendMessage(msg);
		} else {
			ToastUtils.showToast(this, response.message);
			handler.sendEmptyMessage(2);
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		requestBills(0, 0l, accountId);
	}


	@Override
	public void onFailure(Request request, IOException e) {
		ToastUtils.showToast(this, "获取数据失败");
		handler.sendEmptyMessage(2);
	}


	
	/**
	 * 获取账单集合
	 * @param pageNo
	 * @param pageTime
	 * @param pageAccountId
	 */
	public void requestBills(Integer pageNo,Long pageTime,String pageAccountId){
		// Stored before the call so the handler can tell which kind of result arrives.
		this.requestType = pageNo;
		DialogUtils.showProgressDialog(this, null, "正在加载数据...", false);
		billingApi.getBillList(pageNo, pageTime, pageAccountId, this);
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With no bills there is no cursor, so load-more ends at once. Load-more therefore needs
		// at least one bill on screen.
		if (bills.isEmpty()) {
			refreshLayout.loadmoreFinish(0);
			return;
		}
		int bindex = bills.size() -1;
		// The last row's milliseconds are sent as the page time, with page number 1.
		BillListNewResp.BillListEntity.BillDetailListEntity bill = bills.get(bindex);
		if (bill != null) {
			requestBills(1, bill.getMilliseconds(), accountId);
		}
	}
	
}
