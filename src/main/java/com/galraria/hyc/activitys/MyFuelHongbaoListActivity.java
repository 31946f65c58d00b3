/*
 * Shows the signed-in user's available fuel red packets as a paged, pull-to-refresh list and links
 * to the history screen. onCreate binds the views, attaches an adapter over listFuelHongbao and
 * asks for page 1. onRefresh and onLoadMore set page and flag and call getListData, which requests
 * that page through RxJava and posts the outcome to handler. handler runs on the main thread,
 * merges the page into the shared list according to flag, switches between the empty, loading and
 * data views, and ends the list's pull animation. isRefreshing is shared by all of these and keeps
 * a single request in flight.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.RedPacketAccountListVO;
import com.galraria.hyc.http.model.RedPacketAccountVO;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.galraria.hyc.view.listview.XListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the title text and the empty view, and as the pull listener for
 * the XListView, so every user-driven reload passes through this class.
 */
public class MyFuelHongbaoListActivity extends BaseAppCompatActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    @BindView(R.id.lv_fuel_hongbao)
    XListView lvFuelHongbao;
    @BindView(R.id.loadingbar)
    LinearLayout llLoading;
    @BindView(R.id.serverdata)
    LinearLayout llServerData;
    @BindView(R.id.tv_fuel_st_list_empty)
    TextView emptyView;
    /**
     * Only touched in the MSG_CLOSE_LOADING branch, which null-checks it and checks isShowing
     * before dismissing it.
     */
    private LoadingDialog loading;

    /**
     * Backing list shared with hongbaoAdapter; handler clears and appends to it in place and then
     * notifies the adapter, so it must stay the instance the adapter was built with.
     */
    private ArrayList<RedPacketAccountVO> listFuelHongbao = new ArrayList<>();

    /**
     * Message what codes understood by handler; 1000, posted to unlockHandler, is a separate code
     * and is not one of these.
     */
    private static final int MSG_FUELHONGBAO_LIST_SUCCESS = 3;
    private static final int MSG_FUELHONGBAO_LIST_FAILURE = 4;
    private static final int MSG_CLOSE_LOADING = 5;

    private int page = 1;// 查询页码
    /**
     * Read when a result is handled, not when it is requested: 1 clears the list before adding the
     * page, 2 appends it and allows the page rollback on failure.
     */
    private int flag; // 标志 1刷新 ,2加载

    private Intent intent;

    private RedPacketAccountAdapter hongbaoAdapter;

    /**
     * True from the start of getListData until onNext, onError or its catch block clears it;
     * onRefresh and onLoadMore read it so they don't change page or flag while a request is
     * pending.
     */
    private boolean isRefreshing;

    /**
     * Layout for this screen; it must contain lv_fuel_hongbao, loadingbar, serverdata and
     * tv_fuel_st_list_empty, or the required-view lookups fail when binding.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_fuel_hongbao_list_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before any of the four view fields is used below; they are null
        // until then.
        ButterKnife.bind(this);
        intent = getIntent();
        initBack();
        setTitle("我的红包");
        // The right title text opens the history screen through onClick.
        setRightText("历史红包").setOnClickListener(this);
        // Load-more stays off until a successful page brings at least 10 entries.
        lvFuelHongbao.setPullLoadEnable(false);
        // Replaced before the adapter is built, so the adapter and handler work on one instance
        // from here on; replacing it again later would detach the adapter from the data handler
        // edits.
        listFuelHongbao = new ArrayList<RedPacketAccountVO>();
        hongbaoAdapter = new RedPacketAccountAdapter(this, listFuelHongbao);
        lvFuelHongbao.setAdapter(hongbaoAdapter);
        // Hidden at start; handler shows it only when a successful result leaves the list empty,
        // and tapping it reloads.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(this);
        lvFuelHongbao.setXListViewListener(this);

        page = 1;
        // The first load counts as a refresh: flag 1 makes handler clear the list before adding
        // page 1.
        flag = 1;
        getListData(page);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clicks are dropped while the inherited isClick flag is set; once it is set, every branch,
     * default included, posts 1000 to unlockHandler, so no path leaves without sending it.
     */
    @Override
    public void onClick(View v) {
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            // Tapping the empty view brings back the loading bar and the list, then leaves the
            // reload to the list's autoRefresh.
            case R.id.tv_fuel_st_list_empty:
                unlockHandler.sendEmptyMessage(1000);
                llLoading.setVisibility(View.VISIBLE);
                llServerData.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                lvFuelHongbao.setVisibility(View.VISIBLE);
                if (null != lvFuelHongbao) {
                    lvFuelHongbao.autoRefresh();
                }

                break;
            // The title text and ll_footer both open the history list without finishing this
            // screen.
            case R.id.tv_right:
                unlockHandler.sendEmptyMessage(1000);
                startActivity(new Intent(MyFuelHongbaoListActivity.this, MyFuelHongbaoUnAvailableListActivity.class));
                break;
            case R.id.ll_footer:
                unlockHandler.sendEmptyMessage(1000);
                startActivity(new Intent(MyFuelHongbaoListActivity.this, MyFuelHongbaoUnAvailableListActivity.class));
                break;
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                // bt_back closes the screen and sets result code 0.
                finish();
                setResult(0);
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }

    }

    /**
     * Get list data.
     *
     * @param pageNo the page no
     */
    private void getListData(int pageNo) {
        // A refresh or load-more arriving while a request is pending is dropped silently; the list
        // listeners check this before changing page or mode.
        if (isRefreshing) {
            return;
        }
        // Raised before any work, so a call arriving while this one is pending is dropped until a
        // callback clears the flag.
        isRefreshing = true;
        try {
            // The stored login name is sent as the mobile parameter, with a blank default if the
            // key is missing.
            String loginName = PreferencesUtils.getString(MyFuelHongbaoListActivity.this,
                    "LOGIN_NAME", "");
            HashMap<String,String> paramMap = new HashMap<>();
            paramMap.put("mobile",loginName);
            // Pages are numbered from 1 and sent as strings; pageNo 3 goes out as "3".
            paramMap.put("page",String.valueOf(pageNo));

            // bindToLifecycle ties the request to the activity's lifecycle; subscribeOn runs it on
            // an io thread and observeOn delivers the callbacks on the main thread, where
            // isRefreshing and handler are used.
            ApiUtils.getHycApi(this)
                    .getMyAvailableFuelHongbaoList(paramMap)
                    .compose(this.<RedPacketAccountListVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<RedPacketAccountListVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<RedPacketAccountListVO>() {
                        @Override
                        public void onError(Throwable e) {
                            // Cleared before the message is posted, so a new pull can begin before
                            // handler has processed this failure.
                            isRefreshing = false;
                            handler.sendEmptyMessage(MSG_FUELHONGBAO_LIST_FAILURE);
                        }

                        @Override
                        public void onNext(RedPacketAccountListVO redPacketAccountListVO) {
                            isRefreshing = false;
                            // Only a non-null result whose resultCode is "1" counts as success; a
                            // null body or any other code, such as "0", takes the failure path and
                            // leaves the list untouched.
                            if (redPacketAccountListVO != null && "1".equals(redPacketAccountListVO.resultCode)) {
                                // The whole result object travels in msg.obj and handler casts it
                                // back.
                                handler.obtainMessage(MSG_FUELHONGBAO_LIST_SUCCESS, redPacketAccountListVO).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(MSG_FUELHONGBAO_LIST_FAILURE);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            // An exception while building or subscribing the request ends in the same failure
            // message and clears the pending flag.
            isRefreshing = false;
            handler.sendEmptyMessage(MSG_FUELHONGBAO_LIST_FAILURE);
        }

    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity and
     * every branch runs there, where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FUELHONGBAO_LIST_SUCCESS:
                    try {

                        // 刷新、加载更多成功调用
                        if (flag == 1) {
                            listFuelHongbao.clear();
                        }
                        // After a refresh has cleared the old rows, page 1 replaces the list;
                        // after a load-more, the new rows are appended below the existing ones.
                        RedPacketAccountListVO resultVO = (RedPacketAccountListVO) msg.obj;

                        // A page of 10 or more entries is taken as a sign that more may follow: 10
                        // entries turn pull-to-load on, while 7 entries or a null list turn it
                        // off.
                        if (null!=resultVO.list && resultVO.list.size() >= 10) {
                            lvFuelHongbao.setPullLoadEnable(true);
                        } else {
                            lvFuelHongbao.setPullLoadEnable(false);
                        }
                        if (null != resultVO.list) {
                            listFuelHongbao.addAll(resultVO.list);
                        }

                        // Emptiness is judged on the merged list, so an empty load-more page after
                        // earlier rows still shows the list rather than the empty view.
                        if (null != listFuelHongbao && listFuelHongbao.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            lvFuelHongbao.setVisibility(View.VISIBLE);
                            hongbaoAdapter.notifyDataSetChanged();
                        } else {
                            // 未查到数据
                            emptyView.setVisibility(View.VISIBLE);
                            lvFuelHongbao.setVisibility(View.GONE);
                            Toast.makeText(MyFuelHongbaoListActivity.this, "没有红包", Toast.LENGTH_SHORT).show();
                        }
                        llLoading.setVisibility(View.GONE);
                        llServerData.setVisibility(View.VISIBLE);
                        // Both stop calls run whichever pull started the request, so the header
                        // and footer indicators both end.
                        lvFuelHongbao.stopLoadMore();
                        lvFuelHongbao.stopRefresh();
                    } catch (Exception e) {
                    }
                    break;
                // On failure the list is left unchanged and page is rolled back after a failed
                // load-more, so the next attempt requests that page again.
                case MSG_FUELHONGBAO_LIST_FAILURE:
                    // 若失败
                    if (flag == 2 && page > 1) {
                        // Example: a load-more for page 3 fails, so page drops back to 2 and the
                        // next load-more asks for 3 again; a failed refresh keeps page at 1.
                        page -= 1;
                    }
                    Toast.makeText(MyFuelHongbaoListActivity.this, "获取红包失败", Toast.LENGTH_SHORT).show();
                    llLoading.setVisibility(View.GONE);
                    llServerData.setVisibility(View.VISIBLE);
                    lvFuelHongbao.stopLoadMore();
                    lvFuelHongbao.stopRefresh();
                    break;
                case MSG_CLOSE_LOADING:
                    unlockHandler.sendEmptyMessage(1000);
                    if (null != loading && loading.isShowing()) {
                        loading.dismiss();
                    }
                    break;
                default:
                    unlockHandler.sendEmptyMessage(1000);
                    break;
            }
        }
    };

    /**
     * A pull during a pending request only stops the header animation; page and flag stay as the
     * pending request needs them.
     */
    @Override
    public void onRefresh() {
        if (isRefreshing) {
            lvFuelHongbao.stopRefresh();
            return;
        }
        flag = 1;
        page = 1;
        getListData(page);

    }

    /**
     * page is raised only when a request will go out: from page 2 it becomes 3 and page 3 is
     * requested.
     */
    @Override
    public void onLoadMore() {
        if (isRefreshing) {
            lvFuelHongbao.stopLoadMore();
            return;
        }
        flag = 2;
        page += 1;
        getListData(page);
    }

    /**
     * Binds each available red packet to a row of the available-item layout over the shared list.
     */
    private class RedPacketAccountAdapter extends CommonAdapter<RedPacketAccountVO> {


        public RedPacketAccountAdapter(Context context, List<RedPacketAccountVO> datas) {
            super(context, R.layout.adapter_my_fuel_hongbao_available_list_item, datas);
        }

        @Override
        protected void convert(ViewHolder holder, RedPacketAccountVO item, int position) {
            // The price goes through MathUtils with factor 100 and then string concatenation, so a
            // result of 5.0 shows as "5.0" and 12.5 as "12.5".
            double priceD = MathUtils.scale2Long2Double(item.price, 100);
            String price = priceD + "";
            TextView tvPrice = holder.getView(R.id.tv_fuel_hongbao_price);
            tvPrice.getPaint().setFakeBoldText(true);
            tvPrice.setText(price);
            // Validity is shown as the start value, the 至 separator, then the end value, each as
            // stored in the field.
            holder.setText(R.id.tv_fuel_hongbao_date, item.validStartDate + "至" + item.validEndDate);
        }
    }


}
