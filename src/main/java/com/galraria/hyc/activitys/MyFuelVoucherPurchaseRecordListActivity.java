/*
 * Shows the signed-in account's voucher purchase records as a paged pull-to-refresh list, one page
 * per request. Each record is drawn with its brand icon, fuel grade, face value, payment method,
 * amount paid, date and place of use. Pull-to-refresh and the no-result retry reset page to 1 and
 * call getData(0), while load-more advances page and calls getData(1). getData sends the request
 * off the main thread and passes the outcome to mHandler as a message; mHandler replaces or
 * appends to vouchers depending on flag and switches the loading, data and empty views.
 * isRefreshing, page and flag are shared by these paths, so a new load is dropped while one is
 * running and a dropped or failed load-more restores page.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.DaijinquanOrderListPageVO;
import com.galraria.hyc.http.model.DaijinquanOrderVO;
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

public class MyFuelVoucherPurchaseRecordListActivity extends BaseAppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Message codes the request subscriber sends to mHandler; getData's catch block also sends the
     * failure code.
     */
    private static final int MSG_GETVOUCHERS_SUCCESS = 101;
    private static final int MSG_GETVOUCHERS_FAILURE = 102;

    XListView mListView;
    LinearLayout noResultLayout;
    LinearLayout loadingbar;
    LinearLayout serverdata;

    private ArrayList<DaijinquanOrderVO> vouchers = new ArrayList<>();
    private DaijinquanAccountUsageRecordAdapter voucherAdapter;
    /**
     * Mode of the request in flight: 0 replaces the list with the returned page, while 1 appends
     * it and lets a failure roll page back.
     */
    private int flag = 0;
    /**
     * Page number sent to the server, starting at 1; onLoadMore raises it before sending and the
     * failure paths lower it again.
     */
    private int page = 1;
    /**
     * True while a request is in flight, and getData and onRefresh drop new loads while it is set.
     * The subscriber, the catch block and onStop clear it.
     */
    private boolean isRefreshing = false;
    /**
     * Fades an image in the first time its URI finishes loading; see AnimateFirstDisplayListener.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Handles the offline case (what 200) posted from onCreate and getData. It hides the loading
     * bar, shows the data area with the empty view and stops both list animations, leaving the
     * list contents as they were.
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
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            }
        }
    };

    /**
     * Applies request outcomes on the main thread to the list and to the loading, data and empty
     * views. Both outcomes end with finishLoad, so the pull header and the load-more footer stop.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GETVOUCHERS_SUCCESS) {
                super.handleMessage(msg);
                DaijinquanOrderListPageVO pageVo = (DaijinquanOrderListPageVO) msg.obj;

                // A page shorter than 10 is taken as the last one. With 7 records load-more is
                // turned off; with 10 it stays on, so the next scroll to the end calls onLoadMore.
                if (pageVo.list.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                // A refresh (flag 0) drops the records shown so far so the first page replaces
                // them; a load-more keeps them and appends.
                if (flag == 0) {
                    vouchers.clear();
                }
                vouchers.addAll(pageVo.list);
                mListView.setVisibility(View.VISIBLE);
                if (voucherAdapter == null) {
                    voucherAdapter = new DaijinquanAccountUsageRecordAdapter(MyFuelVoucherPurchaseRecordListActivity.this, vouchers);
                    mListView.setAdapter(voucherAdapter);
                } else {
                    // The adapter is pointed at vouchers again because onRefresh replaces that
                    // field with a new list.
                    voucherAdapter.setMDatas(vouchers);
                }
                voucherAdapter.notifyDataSetChanged();

                // An empty list after the merge means there are no records at all. The list is
                // then hidden and the empty view, which is also the retry button, is shown.
                if (vouchers == null || vouchers.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                }

                loadingbar.setVisibility(View.GONE);
                serverdata.setVisibility(View.VISIBLE);
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                finishLoad();
            } else if (msg.what == MSG_GETVOUCHERS_FAILURE) {
                // Only a load-more advanced page, so only then is it rolled back; a failed refresh
                // keeps page at 1 and leaves the rows already on screen.
                if (flag == 1) {
                    page--;
                }

                loadingbar.setVisibility(View.GONE);
                serverdata.setVisibility(View.VISIBLE);
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                finishLoad();
            }
        }
    };


    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_fuel_voucher_purchase_record_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before any use of mListView and the three layouts, which are null
        // until then.
        ButterKnife.bind(this);
        initBack();
        setTitle("代金券购买记录");

        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a full page arrives; mHandler turns it on.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);

        // Image loading pauses while the list is scrolled or flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        vouchers = new ArrayList<>();
        voucherAdapter = new DaijinquanAccountUsageRecordAdapter(this, vouchers);
        mListView.setAdapter(voucherAdapter);

        noResultLayout.setOnClickListener(this);

        loadingbar.setVisibility(View.VISIBLE);
        serverdata.setVisibility(View.GONE);

        // When offline at start, queryErrorHandler shows the empty view at once, and the list's
        // automatic refresh is still started.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
            queryErrorHandler.sendEmptyMessage(200);
        }
        mListView.autoRefresh();
    }

    /**
     * Both stops are called whichever load ran, so one helper serves refresh and load-more.
     */
    private void finishLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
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
        // Clearing the guard here lets a load start after the activity comes back, even if the
        // request running at stop never reported back.
        isRefreshing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * f is stored in flag only when a request is sent, so mHandler reads the mode of the request
     * in flight. page must already have been set by the caller.
     */
    private void getData(final int f) {
        try {
            // When offline, the load-more page step is undone and the offline view is shown
            // without sending anything.
            if (!ActivityUtil.isNetWorkAvailable(this)) {
                if (f == 1) {
                    page--;
                }
                queryErrorHandler.sendEmptyMessage(200);
                return;
            }
            // Without a stored account id the user is sent to LoginActivity with LOGINTYPE "5" and
            // this screen closes, so nothing is loaded.
            String accountId = PreferencesUtils.getString(this, "ACCOUNT_ID");
            if (StringUtils.isEmpty(accountId)) {
                Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("LOGINTYPE", "5");
                startActivity(intent);
                finish();
                return;
            }
            // A request is already running, so this call is dropped. A load-more gives back the
            // page number that onLoadMore advanced.
            if (isRefreshing) {
                if (f == 1) {
                    page--;
                }
                unlockHandler.sendEmptyMessage(1000);
                return;
            }
            // The guard is set and flag recorded just before sending, after every early return, so
            // a dropped call cannot change the mode of a request already running.
            isRefreshing = true;
            flag = f;
            HashMap<String, String> params = new HashMap<>();
            params.put("accountId", accountId);
            params.put("page", String.valueOf(page));
            // The request runs on the io scheduler, is delivered on the main thread and is bound
            // to this activity's lifecycle. Errors pass through HttpResultFunction before they can
            // reach onError.
            ApiUtils.getHycApi(this)
                    .getMyVoucherPurchaseRecordList(params)
                    .compose(bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<DaijinquanOrderListPageVO>() {
                        @Override
                        public void onNext(DaijinquanOrderListPageVO pageVO) {
                            isRefreshing = false;
                            // Success needs a resultCode of "1"; a null page or any other code
                            // goes to the failure branch.
                            if (pageVO != null && "1".equals(pageVO.resultCode)) {
                                Message msg = Message.obtain();
                                msg.what = MSG_GETVOUCHERS_SUCCESS;
                                msg.obj = pageVO;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, pageVO).sendToTarget();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            isRefreshing = false;
                            // A transport or mapping error counts as a failed load, with the same
                            // page rollback.
                            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, null).sendToTarget();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // An exception while building or sending the request clears the guard and reports
            // failure. mHandler's failure branch does not read the message object.
            isRefreshing = false;
            if (vouchers == null) {
                vouchers = new ArrayList<>();
            }
            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, vouchers).sendToTarget();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // A click while isClick is set is ignored. The back and default branches post to
        // unlockHandler themselves, while retry leaves that to getData and the load outcome.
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
                // The loading bar replaces the empty view while the first page is fetched again.
                loadingbar.setVisibility(View.VISIBLE);
                serverdata.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                // Retry reloads the list as a refresh (flag 0) from the first page.
                page = 1;
                mListView.setSelectionFromTop(0, 0);
                getData(0);
                break;
            default:
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull while a load is running only closes the header, and the running load's result is
        // still applied.
        if (isRefreshing) {
            mListView.stopRefresh();
            return;
        }
        // A fresh list is set before the first page is requested; on success mHandler fills it and
        // points the adapter at it.
        vouchers = new ArrayList<>();
        page = 1;
        mListView.setSelectionFromTop(0, 0);
        getData(0);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request and is rolled back if it fails or is not sent.
        page++;
        // Example: after page 2, a scroll to the end asks for page 3. If that fails, mHandler puts
        // page back to 2, so the next attempt asks for 3 again.
        getData(1);
    }


    /**
     * Plays a 500 ms fade-in only the first time each image URI finishes loading. The record of
     * seen URIs is a static synchronized list shared by every instance and never cleared here, so
     * a URI is faded once per process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was decoded, so nothing is animated or remembered.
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


    /**
     * Binds each purchase record to one row of the item layout. The record's nested voucher
     * supplies the icon, grade, face value and place, and the record itself supplies the payment
     * method and date.
     */
    private class DaijinquanAccountUsageRecordAdapter extends CommonAdapter<DaijinquanOrderVO> {

        public DaijinquanAccountUsageRecordAdapter(Context context, List<DaijinquanOrderVO> datas) {
            super(context, R.layout.adapter_my_fuel_voucher_purchase_record_list_item, datas);
        }

        /**
         * Replaces the list the adapter reads; the caller must then call notifyDataSetChanged, as
         * mHandler does.
         */
        public void setMDatas(List<DaijinquanOrderVO> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        protected void convert(ViewHolder helper, DaijinquanOrderVO item, int position) {
            ImageView ivFuelStType = (ImageView) helper.getView(R.id.iv_fuel_st_type);
            // For ZhiDing the icon follows the station's brand, and for TongYong it follows the
            // voucher's own brand. Place type is matched ignoring case, brand codes must match
            // exactly, and anything unmatched gets the generic icon.
            if("ZhiDing".equalsIgnoreCase(item.daijinquanVO.placeType)){
                if ("Zhongshiyou".equals(item.daijinquanVO.stationVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                } else if ("Zhongshihua".equals(item.daijinquanVO.stationVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                } else if ("Zhonghaiyou".equals(item.daijinquanVO.stationVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                } else if ("Qiaopai".equals(item.daijinquanVO.stationVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                } else if ("Zhongnengshihua".equals(item.daijinquanVO.stationVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                } else if ("Qita".equals(item.daijinquanVO.stationVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                } else {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                }
            } else if("TongYong".equalsIgnoreCase(item.daijinquanVO.placeType)){
                if ("Zhongshiyou".equals(item.daijinquanVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                } else if ("Zhongshihua".equals(item.daijinquanVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                } else if ("Zhonghaiyou".equals(item.daijinquanVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                } else if ("Qiaopai".equals(item.daijinquanVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                } else if ("Zhongnengshihua".equals(item.daijinquanVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                } else if ("Qita".equals(item.daijinquanVO.pinpai)) {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                } else {
                    ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                }
            } else{
                ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            }

            TextView tvFuelCategory = (TextView) helper.getView(R.id.tv_fuel_category);
            tvFuelCategory.setText(item.daijinquanVO.gasValueName + "号油");
            helper.setText(R.id.tv_fuel_voucher_price, MathUtils.scale2Long2Double(item.daijinquanVO.mianzhi, 100) + "元代金券");

            // Payment codes must match exactly; an unknown or null code gets the same label as
            // Other.
            if ("Zhifubao".equals(item.zhiFuMethod)) {
                helper.setText(R.id.tv_pay_method, "支付宝支付");
            } else if ("Weixin".equals(item.zhiFuMethod)) {
                helper.setText(R.id.tv_pay_method, "微信支付");
            } else if ("Yinlian".equals(item.zhiFuMethod)) {
                helper.setText(R.id.tv_pay_method, "银联支付");
            } else if ("Other".equals(item.zhiFuMethod)) {
                helper.setText(R.id.tv_pay_method, "其他支付");
            } else {
                helper.setText(R.id.tv_pay_method, "其他支付");
            }

            helper.setText(R.id.tv_fuel_voucher_pay, "￥" + MathUtils.scale2Long2Double(item.daijinquanVO.xuzhifu, 100));
            helper.setText(R.id.tv_pay_date, item.created);

            // The description follows the icon rule: TongYong shows the city plus a brand text,
            // ZhiDing shows the station name, and any other type leaves it blank.
            if("TongYong".equalsIgnoreCase(item.daijinquanVO.placeType)){
                if ("Zhongshiyou".equals(item.daijinquanVO.pinpai)) {
                    helper.setText(R.id.tv_fuel_type_desc, item.daijinquanVO.cityName+"中石油通用");
                } else if ("Zhongshihua".equals(item.daijinquanVO.pinpai)) {
                    helper.setText(R.id.tv_fuel_type_desc, item.daijinquanVO.cityName+"中石化通用");
                } else if ("Zhonghaiyou".equals(item.daijinquanVO.pinpai)) {
                    helper.setText(R.id.tv_fuel_type_desc, item.daijinquanVO.cityName+"中海油通用");
                } else if ("Qiaopai".equals(item.daijinquanVO.pinpai)) {
                    helper.setText(R.id.tv_fuel_type_desc, item.daijinquanVO.cityName+"壳牌通用");
                } else if ("Zhongnengshihua".equals(item.daijinquanVO.pinpai)) {
                    helper.setText(R.id.tv_fuel_type_desc, item.daijinquanVO.cityName+"中能石化通用");
                } else if ("Qita".equals(item.daijinquanVO.pinpai)) {
                    helper.setText(R.id.tv_fuel_type_desc, item.daijinquanVO.cityName+"可用");
                } else {
                    helper.setText(R.id.tv_fuel_type_desc, item.daijinquanVO.cityName+"可用");
                }
            } else if("ZhiDing".equalsIgnoreCase(item.daijinquanVO.placeType)){
                helper.setText(R.id.tv_fuel_type_desc, ""+item.daijinquanVO.stationVO.name);
            } else{
                helper.setText(R.id.tv_fuel_type_desc, "");
            }
        }
    }
}
