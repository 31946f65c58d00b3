/*
 * Shows the signed-in user's fuel orders as a paged pull-to-refresh list, under a header that
 * holds bill totals and a monthly line chart. A refresh starts two separate requests: a page of
 * orders keyed by ACCOUNT_ID and bill statistics keyed by LOGIN_NAME. Both run on the io scheduler
 * and deliver on the main thread, where each result becomes a message for mHandler. mHandler
 * updates the adapter, the paging state, the loading, data and no-result layouts, and the chart.
 * page, flag and isRefreshing are shared by these paths and have to stay in step.
 */
package com.galraria.hyc.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.MyBillStatVO;
import com.galraria.hyc.http.model.MyJiayouOrderListPageVO;
import com.galraria.hyc.http.model.MyJiayouOrderVO;
import com.galraria.hyc.http.model.SimpleJiayouOrderVO;
import com.galraria.hyc.utils.ActivityUtil;
import com.galraria.hyc.utils.DateUtils;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.listview.XListView;
import com.galraria.hyc.view.williamchart.linechart.LineCardTwo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的加油账单列表
 */
public class MyFuelChargingListActivity extends BaseAppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Message codes for mHandler: 101 and 102 carry the order-page result, 103 and 104 the bill
     * statistics result.
     */
    private static final int MSG_GET_FUEL_CHARGING_SUCCESS = 101;
    private static final int MSG_GET_FUEL_CHARGING_FAILURE = 102;
    private static final int MSG_GET_FUEL_CHARGING_BILLS_SUCCESS = 103;
    private static final int MSG_GET_FUEL_CHARGING_BILLS_FAILURE = 104;

    /**
     * These four views are assigned by ButterKnife.bind in onCreate, so nothing may touch them
     * before that call.
     */
    XListView mListView;
    LinearLayout noResultLayout;
    LinearLayout loadingbar;
    LinearLayout serverdata;

    private FuelChargingListAdapter fuelChargingAdapter;
    /**
     * Handed to the adapter in onCreate; it is also sent as the message object when the order
     * request throws.
     */
    private ArrayList<MyJiayouOrderVO> fuelChargings = new ArrayList<>();
    /**
     * Read by mHandler when a list result arrives: 0 replaces the adapter data, any other value
     * appends. getData sets it only when a request is sent, so it is the mode of that request.
     */
    private int flag = 0;
    /**
     * 1-based page number sent to the server. It is set to 1 by a refresh or by a retry from the
     * no-result layout, and onLoadMore raises it by one.
     */
    private int page = 1;

    /**
     * Set just before an order request goes out and cleared by its callbacks. While it is set,
     * refreshes and load-more calls are dropped.
     */
    private boolean isRefreshing = false;

    private View header;
    private TextView tvFuelTotalAmount, tvFuelTotalCount, tvFuelSaveTotalAmount;
    /**
     * Makes the first bill statistics result call init on the chart; later results call update.
     */
    private boolean isFirst;
    private LineCardTwo lineCardTwo;

    /**
     * Copied from the latest successful order page and passed to the detail screen when a row is
     * clicked.
     */
    private boolean masterSwitchOpened;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_fuel_charging_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initBack();
        setTitle("我的账单");

        // Inflated without a parent and added as a list header, so it scrolls with the rows.
        header = getLayoutInflater().inflate(R.layout.header_my_fuel_charging_list_fragment_layout, null);
        tvFuelTotalAmount = header.findViewById(R.id.tv_fuel_total_amount);
        tvFuelTotalCount = header.findViewById(R.id.tv_fuel_total_count);
        tvFuelSaveTotalAmount = header.findViewById(R.id.tv_fuel_save_total_amount);

        // The chart wrapper is built once here; the bill statistics branch of mHandler fills it
        // with data and then draws it.
        lineCardTwo = new LineCardTwo((RelativeLayout) header.findViewById(R.id.cv_fuel_charging), this);
        isFirst = true;

        mListView.addHeaderView(header);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off; the order branch of mHandler turns it on only after a page of 10
        // or more rows.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        // Pauses image loading while the list is scrolled or flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        fuelChargings = new ArrayList<>();

        fuelChargingAdapter = new FuelChargingListAdapter(this, fuelChargings);
        //添加并且显示
        mListView.setAdapter(fuelChargingAdapter);

        noResultLayout.setOnClickListener(this);

        // The loading bar stays up until the first order result or an error hides it.
        loadingbar.setVisibility(View.VISIBLE);
        serverdata.setVisibility(View.GONE);

        // When offline, the error handler shows the data area and the no-result layout, yet
        // autoRefresh below still runs.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
            queryErrorHandler.sendEmptyMessage(200);
        }
        if (mListView != null) {
            mListView.autoRefresh();
        }
    }

    private void finishLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Handles only code 200: it hides the loading bar, shows the no-result layout and stops both
     * list animations. The caller rolls back any page change itself.
     */
    private Handler queryErrorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                super.handleMessage(msg);

                loadingbar.setVisibility(View.GONE);
                serverdata.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.VISIBLE);
                mListView.stopLoadMore();
                mListView.stopRefresh();
                // 1000 is the message code, and the message is delivered after 1000 ms.
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            }
        }

    };

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Fades an image in only the first time its URI finishes loading; later loads of the same URI
     * appear without the animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of shown URIs is shared by all instances for the life of the
         * process and grows by one entry per new URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // If a pending request's callbacks never run after the screen stops, clearing the flag
        // here keeps it from blocking later refreshes.
        isRefreshing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void getLineData() {
        QueryTask();
    }

    /**
     * Fetches the bill totals and monthly details. Its result reaches mHandler as code 103 or 104
     * and never touches the order list or the paging state.
     */
    private void QueryTask() {
        try {
            if (!ActivityUtil.isNetWorkAvailable(this)) {
                queryErrorHandler.sendEmptyMessage(200);
            } else {
                // The request is keyed by the stored mobile number, but the login check below
                // looks at ACCOUNT_ID.
                String mobile = PreferencesUtils.getString(this, "LOGIN_NAME");
                // With no stored ACCOUNT_ID, the user is sent to login with LOGINTYPE 5, this
                // screen closes and no request is made.
                if (StringUtils.isEmpty(PreferencesUtils.getString(this, "ACCOUNT_ID"))) {
                    Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    finish();
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("mobile", mobile);

                // Tied to this activity's lifecycle; the work runs on the io scheduler and the
                // callbacks run on the main thread.
                ApiUtils.getHycApi(this).getMyFuelChargingBillstat(map)
                        .compose(this.<MyBillStatVO>bindToLifecycle())
                        .onErrorResumeNext(new HttpResultFunction<MyBillStatVO>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableSubscriber<MyBillStatVO>() {
                            @Override
                            public void onNext(MyBillStatVO myBillStatVO) {
                                isRefreshing = false;
                                // Only resultCode "1" counts as success. Any other code, or a null
                                // result, takes the failure branch, which shows zero for all three
                                // totals.
                                if(myBillStatVO != null && "1".equals(myBillStatVO.resultCode)){
                                    Message msg = Message.obtain();
                                    msg.what = MSG_GET_FUEL_CHARGING_BILLS_SUCCESS;
                                    msg.obj = myBillStatVO;
                                    mHandler.sendMessage(msg);
                                }else{
                                    mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_BILLS_FAILURE, myBillStatVO).sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                isRefreshing = false;

                                mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_BILLS_FAILURE, null).sendToTarget();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } catch (Exception ex) {
            isRefreshing = false;

            mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_BILLS_FAILURE, null).sendToTarget();
        }
    }

    /**
     * A call made while another is in flight only posts the click-unlock message, gives back a
     * load-more page and returns.
     *
     * @param flag 0 是刷新 ，1是加载更多
     */
    private void getData(int flag) {
        if (isRefreshing) {
            if (flag == 1) {
                page--;
            }
            unlockHandler.sendEmptyMessage(1000);
            return;
        }
        this.flag = flag;
        QueryTask_GET_FUEL_CHARGING();
    }

    /**
     * Loads one page of orders for the stored ACCOUNT_ID using the current page.
     */
    private void QueryTask_GET_FUEL_CHARGING() {
        try {
            // When offline, a load-more page is rolled back and the error state is shown without
            // sending anything.
            if (!ActivityUtil.isNetWorkAvailable(this)) {
                if (flag == 1) {
                    page--;
                }
                queryErrorHandler.sendEmptyMessage(200);
            } else {
                String accountId = PreferencesUtils.getString(this, "ACCOUNT_ID");
                if (StringUtils.isEmpty(accountId)) {
                    Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    finish();
                    return;
                }

                // Set only once a request is sure to be sent; both callbacks and the catch below
                // clear it.
                isRefreshing = true;

                HashMap<String, String> map = new HashMap<>();
                map.put("accountId", accountId);
                // page is sent as it stands, so callers set it first: 1 for a refresh, the raised
                // value for load-more.
                map.put("page", String.valueOf(page));

                ApiUtils.getHycApi(this).getMyFuelChargingList(map)
                        .compose(this.<MyJiayouOrderListPageVO>bindToLifecycle())
                        .onErrorResumeNext(new HttpResultFunction<MyJiayouOrderListPageVO>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableSubscriber<MyJiayouOrderListPageVO>() {
                            @Override
                            public void onNext(MyJiayouOrderListPageVO myJiayouOrderListPageVO) {
                                isRefreshing = false;
                                // A successful page stores masterSwitchOpened for row clicks
                                // before it is handed to mHandler.
                                if(myJiayouOrderListPageVO != null && "1".equals(myJiayouOrderListPageVO.resultCode)){
                                    masterSwitchOpened = myJiayouOrderListPageVO.masterSwitchOpened;
                                    Message msg = Message.obtain();
                                    msg.what = MSG_GET_FUEL_CHARGING_SUCCESS;
                                    msg.obj = myJiayouOrderListPageVO;
                                    mHandler.sendMessage(msg);
                                }else{
                                    mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_FAILURE, myJiayouOrderListPageVO).sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                isRefreshing = false;

                                mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_FAILURE, null).sendToTarget();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        } catch (Exception ex) {
            // A throw while building or subscribing lands here. The flag is cleared and the
            // failure branch runs, which rolls back a load-more page.
            isRefreshing = false;

            if( fuelChargings == null){
                fuelChargings =new ArrayList<>();
            }
            mHandler.obtainMessage(MSG_GET_FUEL_CHARGING_FAILURE, fuelChargings).sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_FUEL_CHARGING_SUCCESS) {
                super.handleMessage(msg);
                MyJiayouOrderListPageVO listPageVO = (MyJiayouOrderListPageVO) msg.obj;
                // Fewer than 10 rows marks the last page: 7 rows turn load-more off, while 10 rows
                // keep it on.
                if (listPageVO.list.size() < 10)
                    mListView.setPullLoadEnable(false);
                else
                    mListView.setPullLoadEnable(true);
                // flag is set only when a request is sent, so it is the mode of this result's own
                // request: a dropped getData call in between cannot change it.
                if (flag == 0)
                    fuelChargingAdapter.setMDatas(listPageVO.list);
                else
                    fuelChargingAdapter.addMDatas(listPageVO.list);
                fuelChargingAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                // The count covers every row after the replace or append. An empty first page
                // shows the no-result layout, while an empty later page leaves the earlier rows on
                // screen.
                if (fuelChargingAdapter.getCount() <= 0) {
                    mListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                }

                loadingbar.setVisibility(View.GONE);
                serverdata.setVisibility(View.VISIBLE);

                // Sends the click-unlock message after 1 s and ends the pull or load-more
                // animation.
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                finishLoad();
            } else if (msg.what == MSG_GET_FUEL_CHARGING_FAILURE) {
                if (flag == 1) {
                    page--;
                }
                loadingbar.setVisibility(View.GONE);
                serverdata.setVisibility(View.VISIBLE);
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                finishLoad();
            } else if (msg.what == MSG_GET_FUEL_CHARGING_BILLS_FAILURE) {
                // When the bill statistics fail, all three totals read 0 and the chart keeps its
                // earlier data.
                tvFuelTotalAmount.setText("0");
                tvFuelTotalCount.setText("0");
                tvFuelSaveTotalAmount.setText("0");
            } else if (msg.what == MSG_GET_FUEL_CHARGING_BILLS_SUCCESS) {
                MyBillStatVO myBillStatVO = (MyBillStatVO) msg.obj;

                if( myBillStatVO == null) return;

                // Both amounts go through MathUtils.scale2Long2Double with 100; the count is shown
                // unchanged.
                tvFuelTotalAmount.setText(""+MathUtils.scale2Long2Double(myBillStatVO.actualPrice, 100));
                tvFuelTotalCount.setText(""+myBillStatVO.totalCount);
                tvFuelSaveTotalAmount.setText(""+MathUtils.scale2Long2Double(myBillStatVO.savingPrice, 100));

                // With no monthly details the totals are still shown, but the chart keeps its
                // previous data.
                if(myBillStatVO.jiayouDetailList == null || myBillStatVO.jiayouDetailList.isEmpty()) return;


                int size = myBillStatVO.jiayouDetailList.size();
                long maxPrice = 0;
                long totalPrice = 0;
                long avg = 0;// 平均值

                // Sums actualPrice over every month to get the average.
                for(int i=0;i<size; i++){
                    SimpleJiayouOrderVO detail = myBillStatVO.jiayouDetailList.get(i);
                    if( detail.actualPrice > maxPrice){
                        maxPrice = detail.actualPrice;
                    }
                    totalPrice += detail.actualPrice;
                }

                // Integer division truncates: months of 301 and 500 give 801 / 2 = 400.
                avg = totalPrice/size;

                // Two extra slots pad the chart, one before and one after the months, each with an
                // empty label.
                String mLabels[] = new String[size + 2];
                mLabels[0] = "";
                mLabels[mLabels.length - 1] = "";
                float mValues[] = new float[size+2];

                SimpleJiayouOrderVO detail = myBillStatVO.jiayouDetailList.get(0);
                // The leading pad uses the first month's value when that month's totalPrice is at
                // least 10; otherwise it is just avg.
                if( detail.totalPrice >= 10L){
                    mValues[0] = detail.actualPrice + avg;
                }else{
                    mValues[0] = avg;
                }

                // The trailing pad repeats the last month's value.
                mValues[mValues.length - 1] = myBillStatVO.jiayouDetailList.get(size - 1).actualPrice + avg;

                for(int i=0;i<size; i++){
                    detail = myBillStatVO.jiayouDetailList.get(i);
                    if( StringUtils.isEmpty(detail.time)){
                        mLabels[i+1] = "";
                    }else{
                        Date date = DateUtils.getFromYYYYMM(detail.time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Calendar.MONTH counts from zero, hence the + 1: a time parsed as January
                        // gives 0 and the label "1月".
                        mLabels[i+1] = (calendar.get(Calendar.MONTH) + 1) +"月";
                    }

                    // Every point is raised by avg. With actualPrice 300 and 500 and avg 400, the
                    // values are [700, 700, 900, 900] when the first month's totalPrice is at
                    // least 10.
                    mValues[i+1] = detail.actualPrice + avg;
                }

                lineCardTwo.setmLabels(mLabels);
                lineCardTwo.setmValues(mValues);
                lineCardTwo.setAvg(avg);

                // The chart is built on the first result and only updated after that.
                if( isFirst){
                    isFirst = false;
                    lineCardTwo.init();
                }else{
                    lineCardTwo.update();
                }
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Ignores the click while isClick is set, then sets it for this click.
        if (isClick)
            return;
        isClick = true;
        switch (v.getId()) {
            // Tapping the no-result layout retries the first page of orders; the bill statistics
            // are not reloaded here.
            case R.id.no_result_layout:
                loadingbar.setVisibility(View.VISIBLE);
                serverdata.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                mListView.setSelectionFromTop(0, 0);// 刷新到顶部
                page = 1;
                getData(0);
                break;
            default:
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // If an order request is already running, this pull only ends its animation.
        if (isRefreshing) {
            mListView.stopRefresh();
            return;
        }
        mListView.setSelectionFromTop(0, 0);// 刷新到顶部
        fuelChargings = new ArrayList<>();
        // Starts again from the first page and reloads the orders and the bill statistics
        // together.
        page = 1;
        getData(0);
        getLineData();
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request. A failed or dropped load-more rolls it back, so
        // the next attempt asks for the same page.
        page++;
        getData(1);
    }

    /**
     * Binds one order per row; tapping a row's root layout opens that order's detail screen.
     */
    private class FuelChargingListAdapter extends CommonAdapter<MyJiayouOrderVO> {

        public FuelChargingListAdapter(Context context, List<MyJiayouOrderVO> mDatas) {
            super(context, R.layout.adapter_my_fuel_charging_list_item, mDatas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final MyJiayouOrderVO item, int position) {
            // The amounts go through MathUtils.scale2Long2Double with 100, like the header totals.
            viewHolder.setText(R.id.tv_fuel_type_desc, "" + item.gasValueName);
            viewHolder.setText(R.id.tv_fuel_charging_total_price, "￥"+ MathUtils.scale2Long2Double(item.actualTotalPrice, 100) +"");
            viewHolder.setText(R.id.tv_fuel_st_name, ""+item.stationName);
            viewHolder.setText(R.id.tv_fuel_charging_date, ""+item.created);

            TextView textView = (TextView) viewHolder.getView(R.id.tv_fuel_hongbao_charging);

            // The red-packet line is shown only when redPacketPrice is positive.
            if(item.redPacketPrice <= 0){
                textView.setVisibility(View.GONE);
            }else{
                textView.setVisibility(View.VISIBLE);
                textView.setText("红包抵扣￥"+ MathUtils.scale2Long2Double(item.redPacketPrice, 100));
            }

            ((LinearLayout)viewHolder.getView(R.id.root_item_layout)).setOnClickListener(new View.OnClickListener() {
                // A new listener is set on every bind, so a reused row view opens the order it now
                // shows.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFuelChargingListActivity.this, FuelChargingOrderDetailActivity.class);
                    // Read when the row is clicked, so it reflects the latest successful page and
                    // not the page that held this row.
                    intent.putExtra("masterSwitchOpened", masterSwitchOpened);
                    intent.putExtra("myJiayouOrderVO", item);

                    startActivity(intent);
                }
            });
        }

        /**
         * Replaces all rows with the given list; used for refresh results.
         */
        public void setMDatas(List<MyJiayouOrderVO> data) {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            mDatas.clear();
            mDatas.addAll(data);
        }

        /**
         * Appends the given rows after the current ones; used for load-more results.
         */
        public void addMDatas(List<MyJiayouOrderVO> data) {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            mDatas.addAll(data);
        }
    }

}
