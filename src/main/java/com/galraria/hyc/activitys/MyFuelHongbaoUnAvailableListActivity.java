/*
 * Lists the signed-in user's used and expired fuel red packets, paged with pull-to-refresh, and
 * stamps each row by status. onCreate binds the views and requests page 1; onRefresh and
 * onLoadMore set page and flag before calling getListData. Its RxJava callbacks post a message to
 * handler, which merges the page into listFuelHongbao on the main thread and updates the views.
 * page, flag and isRefreshing are the shared state, and a request is sent only while isRefreshing
 * is false.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
 * Handles taps on the empty view and back button, and pull events from the XListView; all reloads
 * go through getListData.
 */
public class MyFuelHongbaoUnAvailableListActivity extends BaseAppCompatActivity implements View.OnClickListener,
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
     * Used only by the MSG_CLOSE_LOADING branch, which checks it for null and isShowing before
     * dismissing.
     */
    private LoadingDialog loading;

    /**
     * Shared with hongbaoAdapter; handler edits it in place and notifies the adapter, so it must
     * remain the instance handed to the adapter.
     */
    private ArrayList<RedPacketAccountVO> listFuelHongbao = new ArrayList<RedPacketAccountVO>();

    /**
     * Codes for handler's switch; the 1000 sent to unlockHandler is unrelated to them.
     */
    private static final int MSG_FUELHONGBAO_LIST_SUCCESS = 3;
    private static final int MSG_FUELHONGBAO_LIST_FAILURE = 4;
    private static final int MSG_CLOSE_LOADING = 5;

    private int page = 1;// 查询页码
    /**
     * Checked when the result is handled: 1 clears before adding, 2 appends and lets a failure
     * roll page back.
     */
    private int flag; // 标志 1刷新 ,2加载

    /**
     * Set by getListData and cleared in onNext, onError or the catch block; the pull listeners
     * test it to avoid overlapping requests.
     */
    private boolean isRefreshing;

    private RedPacketAccountAdapter hongbaoAdapter;
    /**
     * Layout id; it must hold the four ids the view binding requires, or binding fails.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_fuel_hongbao_unavailable_list_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the view fields below are used; until then they are null.
        ButterKnife.bind(this);
        initBack();
        setTitle("历史红包");
        // Load-more is enabled only after a successful page of at least 10 entries.
        lvFuelHongbao.setPullLoadEnable(false);
        // Assigned before the adapter is constructed, so both refer to the same list afterwards.
        listFuelHongbao = new ArrayList<RedPacketAccountVO>();
        hongbaoAdapter = new RedPacketAccountAdapter(this, listFuelHongbao);
        lvFuelHongbao.setAdapter(hongbaoAdapter);
        // Shown by handler only when a successful result leaves no rows; a tap on it reloads.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(this);
        lvFuelHongbao.setXListViewListener(this);

        page = 1;
        // Treated as a refresh, so the first page replaces whatever the list held.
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
     * Ignores taps while isClick is set; each branch after setting it, default included, posts
     * 1000 to unlockHandler.
     */
    @Override
    public void onClick(View v) {
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            // Restores the loading bar and list, then lets the list's autoRefresh start the
            // reload.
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
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                // Back closes the screen with result code 0.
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
        // A call while a request is pending is dropped; the list listeners check this before
        // changing page or mode.
        if (isRefreshing) {
            return;
        }
        // Set before the request starts, so repeated calls are dropped until a callback resets it.
        isRefreshing = true;
        try {
            // The stored login name becomes the mobile parameter, with a blank default if the key
            // is missing.
            String loginName = PreferencesUtils.getString(MyFuelHongbaoUnAvailableListActivity.this,
                    "LOGIN_NAME", "");
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("mobile", loginName);
            // Page numbers are 1-based and sent as text, so page 2 is sent as "2".
            paramMap.put("page", String.valueOf(pageNo));

            // The request runs on an io thread and its callbacks come back on the main thread,
            // bound to the activity's lifecycle through bindToLifecycle.
            ApiUtils.getHycApi(this)
                    .getMyUnAvailableFuelHongbaoList(paramMap)
                    .compose(this.<RedPacketAccountListVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<RedPacketAccountListVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<RedPacketAccountListVO>() {
                        @Override
                        public void onError(Throwable e) {
                            // Reset before posting, so a new pull may start before handler sees
                            // this failure.
                            isRefreshing = false;
                            handler.sendEmptyMessage(MSG_FUELHONGBAO_LIST_FAILURE);
                        }

                        @Override
                        public void onNext(RedPacketAccountListVO redPacketAccountListVO) {
                            isRefreshing = false;
                            // Success needs a non-null result with resultCode "1"; anything else,
                            // a null body included, is a failure and the list is left as it was.
                            if (redPacketAccountListVO != null && "1".equals(redPacketAccountListVO.resultCode)) {
                                // The result object is carried in msg.obj for handler to cast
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
            // Failures while setting up the request end the same way as a failed response.
            isRefreshing = false;
            handler.sendEmptyMessage(MSG_FUELHONGBAO_LIST_FAILURE);
        }

    }

    /**
     * Uses the Looper of the thread that constructs the activity, so its branches can update views
     * directly.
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
                        // With flag 1 the old rows are already gone and this page replaces them;
                        // with flag 2 it is added after them.
                        RedPacketAccountListVO resultVO = (RedPacketAccountListVO) msg.obj;

                        // Ten or more entries suggest another page exists: 12 entries enable
                        // pull-to-load, while 4 entries or a null list disable it.
                        if (null!=resultVO.list && resultVO.list.size() >= 10) {
                            lvFuelHongbao.setPullLoadEnable(true);
                        } else {
                            lvFuelHongbao.setPullLoadEnable(false);
                        }
                        if (null != resultVO.list) {
                            listFuelHongbao.addAll(resultVO.list);
                        }

                        // Checked on the merged list, so a short or empty later page keeps the
                        // earlier rows visible.
                        if (null != listFuelHongbao && listFuelHongbao.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            lvFuelHongbao.setVisibility(View.VISIBLE);
                            hongbaoAdapter.notifyDataSetChanged();
                        } else {
                            // 未查到数据
                            emptyView.setVisibility(View.VISIBLE);
                            lvFuelHongbao.setVisibility(View.GONE);
                            Toast.makeText(MyFuelHongbaoUnAvailableListActivity.this, "没有红包", Toast.LENGTH_SHORT).show();
                        }
                        llLoading.setVisibility(View.GONE);
                        llServerData.setVisibility(View.VISIBLE);
                        lvFuelHongbao.stopLoadMore();
                        // Stops both indicators regardless of whether a refresh or a load-more
                        // made the request.
                        lvFuelHongbao.stopRefresh();
                    } catch (Exception e) {
                    }
                    break;
                // page is decremented after a failed load-more, so the next load-more requests the
                // failed page again.
                case MSG_FUELHONGBAO_LIST_FAILURE:
                    // 若失败
                    if (flag == 2 && page > 1) {
                        // Example: loading page 2 fails, page returns to 1, and the next load-more
                        // asks for 2 again; a failed refresh leaves page at 1.
                        page -= 1;
                    }
                    Toast.makeText(MyFuelHongbaoUnAvailableListActivity.this, "获取红包失败", Toast.LENGTH_SHORT).show();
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
     * During a pending request a pull only ends the header animation, leaving page and flag for
     * that request.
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
     * page grows only when a request is really sent: from 1 it becomes 2 and page 2 is requested.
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
     * Renders each history entry with the unavailable-item layout, including a status stamp.
     */
    private class RedPacketAccountAdapter extends CommonAdapter<RedPacketAccountVO> {


        public RedPacketAccountAdapter(Context context, List<RedPacketAccountVO> datas) {
            super(context, R.layout.adapter_my_fuel_hongbao_unavailable_list_item, datas);
        }

        @Override
        protected void convert(ViewHolder holder, RedPacketAccountVO item, int position) {
            // The price is passed through MathUtils with factor 100 and shown by string
            // concatenation, so 3.0 displays as "3.0".
            double priceD = MathUtils.scale2Long2Double(item.price, 100);
            String price = priceD + "";
            TextView tvPrice = holder.getView(R.id.tv_fuel_hongbao_price);
            tvPrice.getPaint().setFakeBoldText(true);
            tvPrice.setText(price);
            // Shows start value, the 至 separator and end value as stored.
            holder.setText(R.id.tv_fuel_hongbao_date, item.validStartDate + "至" + item.validEndDate);
            ImageView imageUseFlag = holder.getView(R.id.iv_use_flag);
            // Status "Yiguoqi" gets one stamp and "YiYongWan" another; any other status, null
            // included, hides the stamp, since equals is called on the constant.
            if ("Yiguoqi".equals(item.status)) {
                imageUseFlag.setImageResource(R.drawable.ic_hongbao_yiguoqi);
                imageUseFlag.setVisibility(View.VISIBLE);
            } else if ("YiYongWan".equals(item.status)) {
                imageUseFlag.setImageResource(R.drawable.ic_hongbao_yishiyong);
                imageUseFlag.setVisibility(View.VISIBLE);
            } else {
                // Rows are recycled, so the two stamp branches make the view visible again.
                imageUseFlag.setVisibility(View.GONE);
            }
        }
    }

}
