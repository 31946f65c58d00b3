/*
 * Shows the usage records of one fuel voucher account, picked by the daijinquanAccountId intent
 * extra, in a pull-to-refresh XListView. A refresh callback calls getData. getData checks the
 * network, the login and the account id, then requests the list on an IO thread and posts the
 * result as a message to mHandler on the main thread. mHandler fills the vouchers list that the
 * adapter renders, and switches between the loading bar, the list and the empty-result layout.
 * isRefreshing lets one request run at a time, and the flag field records whether the pending
 * result replaces or extends the list.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.DaijinquanAccountUsageRecordListVO;
import com.galraria.hyc.http.model.DaijinquanAccountUsageRecordVO;
import com.galraria.hyc.utils.ActivityUtil;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.listview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的加油代金券使用记录列表
 */
public class MyFuelSingleVoucherUsageListActivity extends BaseAppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Message codes posted by the request subscriber to mHandler; mHandler ignores any other code.
     */
    private final static int MSG_GETVOUCHERS_SUCCESS = 101;
    private final static int MSG_GETVOUCHERS_FAILURE = 102;

    /**
     * Set by the view binding during ButterKnife.bind in onCreate, so these are null before that
     * call and after unbind.
     */
    XListView mListView;
    LinearLayout noResultLayout;
    LinearLayout loadingbar;
    LinearLayout serverdata;

    private DaijinquanAccountUsageRecordAdapter voucherAdapter;
    /**
     * Backing list shared with voucherAdapter; mHandler clears or appends to this same instance,
     * and the rows update after notifyDataSetChanged.
     */
    private ArrayList<DaijinquanAccountUsageRecordVO> vouchers = new ArrayList<>();

    /**
     * Set from the argument of a getData call that passes every guard, and read later in mHandler:
     * 0 clears vouchers before adding the response, 1 appends to it.
     */
    private int flag = 0;// 0：下拉刷新，1：加载更多
    /**
     * Reset to 1 on refresh and incremented on each load-more callback.
     */
    private int page = 1;
    /**
     * Read from the intent extra and 0 when it is absent; getData treats 0 as no voucher and
     * closes the screen.
     */
    public long daijinquanAccountId;

    // 是否正在请求数据
    private boolean isRefreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any use of mListView or the layouts below, since it assigns
        // those fields.
        ButterKnife.bind(this);
        this.initBack();
        this.setTitle("代金券使用记录");
        daijinquanAccountId = this.getIntent().getLongExtra("daijinquanAccountId", 0);
        mListView.setPullRefreshEnable(true);
        // Load-more starts disabled, and both branches of the size check in mHandler keep it
        // disabled.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        // Pauses Universal Image Loader while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        voucherAdapter = new DaijinquanAccountUsageRecordAdapter(this, vouchers);
        mListView.setAdapter(voucherAdapter);

        noResultLayout.setOnClickListener(this);

        // The loading bar stays up until one of the handlers hides it.
        loadingbar.setVisibility(View.VISIBLE);
        serverdata.setVisibility(View.GONE);

        boolean isConnected = ActivityUtil.isNetWorkAvailable(this);
        // With no network the error message is posted at once, and autoRefresh below is still
        // called.
        if (!isConnected) {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
            queryErrorHandler.sendEmptyMessage(200);
        }

        if (mListView != null) {
            mListView.autoRefresh();
        }
    }
    /**
     * Acts only on message 200, the no-network case: hides the loading bar, shows the empty-result
     * layout, stops both list indicators and posts 1000 to unlockHandler one second later.
     */
    private Handler queryErrorHandler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == 200) {
                super.handleMessage(msg);

                loadingbar.setVisibility(View.GONE);
                serverdata.setVisibility(View.VISIBLE);

                noResultLayout.setVisibility(View.VISIBLE);

                mListView.stopLoadMore();
                mListView.stopRefresh();

                unlockHandler.sendEmptyMessageDelayed(1000, 1000);

            }

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        // A reused activity takes the new account id and refreshes; the old rows stay until a flag
        // 0 response clears them.
        daijinquanAccountId = intent.getLongExtra("daijinquanAccountId", 0);
        if (mListView != null) {
            mListView.autoRefresh();
        }
    }

    /**
     * Stops both pull indicators; each mHandler branch ends with this call.
     */
    private void finishLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Renders one usage record per row: a brand icon, the amount, the station name and the created
     * time.
     */
    private class DaijinquanAccountUsageRecordAdapter extends CommonAdapter<DaijinquanAccountUsageRecordVO> {

        public DaijinquanAccountUsageRecordAdapter(Context context, List<DaijinquanAccountUsageRecordVO> mDatas) {
            super(context, R.layout.adapter_my_fuel_single_voucher_usage_list_item, mDatas);
        }
        /**
         * Swaps the adapter's list reference; mHandler passes the same vouchers instance it
         * already holds.
         */
        public void setMDatas(List<DaijinquanAccountUsageRecordVO> mDatas) {
            this.mDatas=mDatas;
        }

        @Override
        protected void convert(ViewHolder holder, DaijinquanAccountUsageRecordVO daijinquanAccountUsageRecordVO,int position) {

            // The brand checks put the constant first, so a null pinpai falls through to the
            // default icon, though stationVO itself must be non-null. Unknown brand codes get the
            // same icon as Qita.
            ImageView iv_fuel_st = holder.getView(R.id.iv_fuel_st);
            //Zhongshiyou 中石油
            //Zhongshihua 中石化
            //Zhonghaiyou 中海油
            //Qita 其他
            //Qiaopai 壳牌
            //Zhongnengshihua 中能石化

              if("Zhongshiyou".equals(daijinquanAccountUsageRecordVO.stationVO.pinpai)){
                  iv_fuel_st.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
              }  else if("Zhongshihua".equals(daijinquanAccountUsageRecordVO.stationVO.pinpai)){
                  iv_fuel_st.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
              } else if("Zhonghaiyou".equals(daijinquanAccountUsageRecordVO.stationVO.pinpai)){
                  iv_fuel_st.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
              } else if("Qiaopai".equals(daijinquanAccountUsageRecordVO.stationVO.pinpai)){
                  iv_fuel_st.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
              } else if("Zhongnengshihua".equals(daijinquanAccountUsageRecordVO.stationVO.pinpai)){
                  iv_fuel_st.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
              } else if("Qita".equals(daijinquanAccountUsageRecordVO.stationVO.pinpai)){
                  iv_fuel_st.setImageResource(R.drawable.ic_fuel_pinpai_qita);
              } else {
                  iv_fuel_st.setImageResource(R.drawable.ic_fuel_pinpai_qita);
              }

            // The price goes to MathUtils.scale2Long2Double with 100, and the result is wrapped as
            // 消费…元.
            holder.setText(R.id.tv_fuel_voucher_pay, "消费"+MathUtils.scale2Long2Double(daijinquanAccountUsageRecordVO.price, 100) + "元");
            holder.setText(R.id.tv_fuel_st_name, daijinquanAccountUsageRecordVO.stationVO.name);
            // created is joined with an empty string, so it shows in its raw string form.
            holder.setText(R.id.tv_fuel_voucher_created, daijinquanAccountUsageRecordVO.created+"");


        }
    }

    /**
     * Guards run in order: no network posts error 200; no stored ACCOUNT_ID opens LoginActivity
     * with LOGINTYPE 5 and closes this screen; a zero account id closes the screen; a request
     * already in flight only posts 1000 to unlockHandler. Only after these does it set
     * isRefreshing and record flag, so a rejected call never changes the mode of the pending
     * result.
     */
    private void getData(int flag) {
        try {
            boolean isConnected = ActivityUtil.isNetWorkAvailable(this);
            if (!isConnected) {
                queryErrorHandler.sendEmptyMessage(200);
                return;
            }
            String accountId=PreferencesUtils.getString(this, "ACCOUNT_ID");
            if (StringUtils.isEmpty(accountId)) {
                Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("LOGINTYPE","5");
                startActivity(i);
                finish();
                return;
            }
            if(daijinquanAccountId==0){
                Toast.makeText(this, "暂无该代金券信息", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (isRefreshing) {
                this.unlockHandler.sendEmptyMessage(1000);
                return;
            }
            isRefreshing = true;
            this.flag = flag;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("daijinquanAccountId", String.valueOf(daijinquanAccountId));
            // The lifecycle binding ties the request to this activity, errors are handed to
            // HttpResultFunction, and the subscriber callbacks run on the main thread.
            ApiUtils.getHycApi(this)
                    .getMyFuelSingleVoucherUsageList(params)
                    .compose(this.<DaijinquanAccountUsageRecordListVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<DaijinquanAccountUsageRecordListVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<DaijinquanAccountUsageRecordListVO>() {
                        @Override
                        public void onNext(DaijinquanAccountUsageRecordListVO ret) {
                            // isRefreshing is cleared before the message is sent, so a new request
                            // can start while the handler work waits. A null response or any
                            // resultCode other than "1" takes the failure path.
                            isRefreshing = false;
                            if (ret == null || !"1".equals(ret.resultCode)) {
                                mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, ret).sendToTarget();
                                return;
                            }
                            Message msg = Message.obtain();
                            msg.what = MSG_GETVOUCHERS_SUCCESS;
                            msg.obj = ret;
                            mHandler.sendMessage(msg);
                        }
                        @Override
                        public void onError(Throwable e) {
                            isRefreshing = false;
                            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, null).sendToTarget();
                        }
                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or starting the request also takes the failure
            // path; the failure branch does not read the vouchers object sent with it.
            isRefreshing = false;
            if (vouchers == null) vouchers = new ArrayList<DaijinquanAccountUsageRecordVO>();
            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, vouchers).sendToTarget();
        }
    }

    /**
     * On success, flag 0 clears vouchers before the response rows are added. With 10 rows shown
     * and 5 returned, flag 1 gives 15 rows and flag 0 gives 5. The list or the empty layout is
     * then shown, depending on whether vouchers has rows.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GETVOUCHERS_SUCCESS) {
                super.handleMessage(msg);
                DaijinquanAccountUsageRecordListVO daijinquanAccountUsageRecordList= (DaijinquanAccountUsageRecordListVO) msg.obj;

                if (daijinquanAccountUsageRecordList.list.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                if (flag == 0)
                    vouchers.clear();

                vouchers.addAll(daijinquanAccountUsageRecordList.list);
                mListView.setVisibility(View.VISIBLE);
                if (voucherAdapter == null) {
                    voucherAdapter = new DaijinquanAccountUsageRecordAdapter(MyFuelSingleVoucherUsageListActivity.this, vouchers);
                    mListView.setAdapter(voucherAdapter);
                } else {
                    voucherAdapter.setMDatas(vouchers);
                }
                voucherAdapter.notifyDataSetChanged();

                if (vouchers != null && !vouchers.isEmpty()) {
                    mListView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);

                } else {
                    mListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }

                loadingbar.setVisibility(View.GONE);
                serverdata.setVisibility(View.VISIBLE);

                unlockHandler.sendEmptyMessageDelayed(1000, 1000);

                finishLoad();
            }else if (msg.what == MSG_GETVOUCHERS_FAILURE) {
                loadingbar.setVisibility(View.GONE);
                serverdata.setVisibility(View.VISIBLE);
                if (vouchers == null || vouchers.isEmpty()) {
                    noResultLayout.setVisibility(View.VISIBLE);
                }
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                finishLoad();
            }
        }
    };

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
        // Clearing the flag here lets the next getData start a request even if the earlier one
        // never reported back.
        isRefreshing = false;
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
     * The isClick latch drops taps until it is cleared elsewhere. The empty-result branch posts
     * nothing to unlockHandler itself and leaves that to the paths reached through getData.
     */
    @Override
    public void onClick(View v) {

        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {

            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;
            case R.id.no_result_layout:
                // Tapping the empty layout shows the loading bar again and reloads from the top in
                // replace mode.
                findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                findViewById(R.id.serverdata).setVisibility(View.GONE);

                mListView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);

                mListView.setSelectionFromTop(0, 0);

                getData(0);
                break;
            default:
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                break;
        }

    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The static
     * synchronized list keeps URIs across all instances for the life of the process, so later
     * loads of the same URI show without the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Pull-to-refresh scrolls to the top and requests in replace mode, flag 0.
     */
    @Override
    public void onRefresh() {
        page = 1;
        mListView.setSelectionFromTop(0, 0);
        getData(0);
    }

    @Override
    public void onLoadMore() {
        // Load-more requests in append mode, flag 1.
        page++;
        getData(1);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_fuel_single_voucher_usage_list_layout;
    }
}
