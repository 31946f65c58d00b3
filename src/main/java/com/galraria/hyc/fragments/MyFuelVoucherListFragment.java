/*
 * Shows the signed-in account's fuel vouchers in a pull-to-refresh list that is fetched from the
 * server page by page. Refresh (onRefresh and the no-result tap) calls getData(0), and load-more
 * calls getData(1). getData checks the network and the login, takes the isRefreshing lock, adjusts
 * page and subscribes to an RxJava request. The reply is posted to mHandler as a success or
 * failure message, and mHandler replaces or appends the shared vouchers list and switches between
 * the loading, list and no-result views. The no-network case goes to queryErrorHandler instead,
 * and the handler paths end by sending message 1000 to unlockHandler.
 */
package com.galraria.hyc.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.LoginActivity;
import com.galraria.hyc.activitys.MyFuelSingleVoucherUsageListActivity;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.DaijinquanAccountVO;
import com.galraria.hyc.http.model.MyDaijinquanListVO;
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
 * 我的加油券列表页
 */
public class MyFuelVoucherListFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Message codes for the two outcomes mHandler tells apart; every reply of getData is posted
     * under one of them.
     */
    private static final int MSG_GETVOUCHERS_SUCCESS = 0x65;
    private static final int MSG_GETVOUCHERS_FAILURE = 0x66;

    private XListView mListView;
    private LinearLayout noResultLayout;

    /**
     * The same list object is handed to voucherAdapter in onCreateView, and mHandler clears or
     * appends it in place before calling notifyDataSetChanged.
     */
    private ArrayList<DaijinquanAccountVO> vouchers = new ArrayList<DaijinquanAccountVO>();
    private VoucherListAdapter voucherAdapter;

    /**
     * 1-based page number sent with each request; see the example in getData.
     */
    private int page = 1;
    /**
     * Set when getData sends a request and read when the reply arrives, so a reply is applied
     * under the flag of its own request.
     */
    private int flag = 0;// 0 刷新，1 加载更多
    /**
     * True while a request is in flight. getData refuses to start another while it is set, and it
     * is cleared in onNext, onError, the catch block and onStop.
     */
    private boolean isRefreshing = false;//数据拉取锁

    /**
     * Fades a loaded image in only the first time its URI is seen; the record of seen URIs is
     * static and so is shared by every instance.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeated onCreateView the cached layout is detached from its old parent and
        // returned, so the list, adapter and loaded data survive. A view may have only one parent,
        // so returning it still attached would fail when the container adds it.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_my_fuel_voucher_list, container, false);

        //init control
        mListView = (XListView) contentView.findViewById(R.id.lv_vouchers);
        // Load-more starts off; mHandler turns it on only after a page comes back with at least 10
        // items.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);

        vouchers = new ArrayList<DaijinquanAccountVO>();
        // Pauses image loading while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        voucherAdapter = new VoucherListAdapter(getActivity(), vouchers);
        mListView.setAdapter(voucherAdapter);

        noResultLayout = (LinearLayout) contentView.findViewById(R.id.no_result_layout);
        noResultLayout.setOnClickListener(this);

        // The loading bar stays up until a success, failure or no-network message swaps it for
        // serverdata.
        contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);

        // Only the no-network state is shown here; getData repeats this check for each later
        // request.
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            queryErrorHandler.sendEmptyMessage(200);
        }

        return contentView;
    }

    /**
     * Stops both indicators, because the caller does not track which one is running.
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
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the list widget to start a refresh once the host activity exists.
        if (null != mListView) {
            mListView.autoRefresh();
        }
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // bindToLifecycle can end a running request with onComplete, which does not clear the
        // lock. Clearing it here lets the first load after a restart go through.
        isRefreshing = false;

    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * flag 0 reloads from page 1, and flag 1 fetches the next page. The early exits for no
     * network, no login or a busy lock all return before page or flag change, so a refused call
     * leaves both untouched.
     */
    private void getData(final int flag) {

        try {
            if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
                queryErrorHandler.sendEmptyMessage(200);
                return;
            }
            String accountId = PreferencesUtils.getString(getActivity(), "ACCOUNT_ID");
            // Without a stored account id the user is sent to login with type "5", and the host
            // activity is finished.
            if (StringUtils.isEmpty(accountId)) {
                Toast.makeText(getActivity(), "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("LOGINTYPE", "5");
                startActivity(intent);
                getActivity().finish();
                return;
            }

            // A request is already running, so this one is dropped rather than queued, and only
            // the unlock message is sent.
            if (isRefreshing) {
                unlockHandler.sendEmptyMessage(1000);
                return;
            }
            isRefreshing = true;
            // Because the lock allows one request at a time, this field still holds the value of
            // this request when mHandler applies its reply.
            MyFuelVoucherListFragment.this.flag = flag;

            if (flag == 0) {
                // Scroll to the top so that the reloaded first page is what shows.
                mListView.setSelectionFromTop(0, 0);
                // Example: three loads give pages 1, 2, 3; a refresh resets to 1. page is raised
                // before the request and is lowered again if it fails, so the next load-more
                // retries that page.
                page = 1;
            } else if (flag == 1) {
                page++;
            }

            // The request carries only the account id and the page; no page size is sent, and
            // mHandler treats a reply shorter than 10 items as the last page.
            HashMap<String, String> params = new HashMap<>();
            params.put("accountId", accountId);
            params.put("page", String.valueOf(page));
            // The request is tied to the fragment lifecycle, errors pass through
            // HttpResultFunction, the call runs on the io scheduler and the result is delivered on
            // the main thread, so the subscriber may touch the fields directly.
            ApiUtils.getHycApi(getActivity())
                    .getMyVoucherListV3(params)
                    .compose(this.bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<MyDaijinquanListVO>() {
                        @Override
                        public void onNext(MyDaijinquanListVO result) {
                            isRefreshing = false;
                            // Only resultCode "1" counts as success. On a null result or any other
                            // code, a failed load-more steps page back, so with page 3 failing the
                            // value becomes 2 and the next load-more asks for 3 again.
                            if (result == null || !"1".equals(result.resultCode)) {
                                if (flag == 1) {
                                    page--;
                                }
                                mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, result).sendToTarget();
                            } else {
                                Message msg = Message.obtain();
                                msg.what = MSG_GETVOUCHERS_SUCCESS;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isRefreshing = false;
                            if (flag == 1) {
                                page--;
                            }
                            // The failure branch of mHandler never reads msg.obj, so null is
                            // enough here.
                            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, null).sendToTarget();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (Exception e) {
            // Catches any exception raised while building or subscribing; it releases the lock and
            // reports a failure so that the loading views are cleared.
            isRefreshing = false;
            if (null == vouchers) {
                vouchers = new ArrayList<DaijinquanAccountVO>();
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
        // Once isClick is set, a tap is ignored. The default case sends the unlock message after
        // one second, and the retry case leaves it to whichever handler getData reports to.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {

            // Retry from the empty view: restore the loading state and reload from page 1.
            case R.id.no_result_layout:
                contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);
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

    public static Fragment newInstance() {
        return new  MyFuelVoucherListFragment();
    }

    @Override
    public void onRefresh() {
        getData(0);
    }

    @Override
    public void onLoadMore() {
        getData(1);
    }

    /**
     * Handles replies on the Looper of the thread that created the fragment, which is where every
     * view change of this class is made.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GETVOUCHERS_SUCCESS) {
                super.handleMessage(msg);

                MyDaijinquanListVO response = (MyDaijinquanListVO) msg.obj;

                // A page of fewer than 10 items is taken as the last one. For example, 10 items
                // keep load-more on, while 7 items turn it off.
                if (response.list.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

                // flag belongs to this reply's own request: a refresh replaces the list and a
                // load-more appends to it.
                if (flag == 0) {
                    vouchers.clear();
                }
                vouchers.addAll(response.list);
                mListView.setVisibility(View.VISIBLE);
                voucherAdapter.notifyDataSetChanged();

                // Emptiness is checked after merging, so an empty load-more page on a non-empty
                // list keeps the list showing.
                if (vouchers == null || vouchers.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                }
                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                // The unlock is delayed one second after the views update.
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                finishLoad();
            } else if (msg.what == MSG_GETVOUCHERS_FAILURE) {
                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                // On failure the items already loaded stay visible; the empty view appears only
                // when nothing has been loaded.
                if (vouchers == null || vouchers.isEmpty()) {
                    noResultLayout.setVisibility(View.VISIBLE);
                }
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                finishLoad();
            }
        }

    };
    /**
     * Acts only on what 200, which is sent when there is no network. It shows the empty view even
     * if items are loaded, and it stops both list indicators.
     */
    private Handler queryErrorHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != 200) {
                return;
            }
            super.handleMessage(msg);

            contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
            contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.VISIBLE);


            mListView.stopLoadMore();
            mListView.stopRefresh();

            unlockHandler.sendEmptyMessageDelayed(1000, 1000);
        }

    };

    /**
     * Binds one voucher per row over the shared vouchers list. The brand in pinpai picks the icon
     * and background, mianzhi and shengyu are each passed through scale2Long2Double with 100
     * before display, and placeType picks the description text.
     */
    private class VoucherListAdapter extends CommonAdapter<DaijinquanAccountVO> {

        public VoucherListAdapter(Context context, List<DaijinquanAccountVO> beans) {
            super(context, R.layout.adapter_my_fuel_voucher_list_item, beans);

        }

        @Override
        protected void convert(ViewHolder holder, final DaijinquanAccountVO item, int position) {
            ImageView iv_fuel_st_type = (ImageView) holder.getView(R.id.iv_fuel_st_type);
            LinearLayout ll_fuel_voucher = (LinearLayout) holder.getView(R.id.ll_fuel_voucher);
            // A brand that is unknown or null gets the Qita images, the same as Qita itself.
            if ("Zhongshiyou".equals(item.pinpai)) {
                iv_fuel_st_type.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                ll_fuel_voucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_zhongshiyou);
            } else if ("Zhongshihua".equals(item.pinpai)) {
                iv_fuel_st_type.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                ll_fuel_voucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_zhongshihua);
            } else if ("Zhonghaiyou".equals(item.pinpai)) {
                iv_fuel_st_type.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                ll_fuel_voucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_zhonghaiyou);
            } else if ("Qiaopai".equals(item.pinpai)) {
                iv_fuel_st_type.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                ll_fuel_voucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_qiaopai);
            } else if ("Zhongnengshihua".equals(item.pinpai)) {
                iv_fuel_st_type.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                ll_fuel_voucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_zhongnengshihua);
            } else if ("Qita".equals(item.pinpai)) {
                iv_fuel_st_type.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                ll_fuel_voucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_qita);
            } else {
                iv_fuel_st_type.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                ll_fuel_voucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_qita);
            }
            TextView tv_fuel_category = (TextView) holder.getView(R.id.tv_fuel_category);
            // A null gasValueName shows as the text "null" before the suffix.
            tv_fuel_category.setText(item.gasValueName + "号油");

            //代金券金额
            holder.setText(R.id.tv_fuel_voucher_price, MathUtils.scale2Long2Double(item.mianzhi,100) + "元代金券");
            //代金券剩余额度
            holder.setText(R.id.tv_fuel_voucher_shengyu, "￥" + MathUtils.scale2Long2Double(item.shengyu,100));
            //有效期截至日期
            holder.setText(R.id.tv_fuel_voucher_enddate, "截至" + item.validEndDate);

            // TongYong and ZhiDing are matched ignoring case. Any other placeType sets the
            // description to an empty string, so a reused row view does not keep the text of an
            // earlier item.
            if ("TongYong".equalsIgnoreCase(item.placeType)) {
                if ("Zhongshiyou".equals(item.pinpai)) {
                    holder.setText(R.id.tv_fuel_type_desc, item.cityName + "中石油通用");
                } else if ("Zhongshihua".equals(item.pinpai)) {
                    holder.setText(R.id.tv_fuel_type_desc, item.cityName + "中石化通用");
                } else if ("Zhonghaiyou".equals(item.pinpai)) {
                    holder.setText(R.id.tv_fuel_type_desc, item.cityName + "中海油通用");
                } else if ("Qiaopai".equals(item.pinpai)) {
                    holder.setText(R.id.tv_fuel_type_desc, item.cityName + "壳牌通用");
                } else if ("Zhongnengshihua".equals(item.pinpai)) {
                    holder.setText(R.id.tv_fuel_type_desc, item.cityName + "中能石化通用");
                } else if ("Qita".equals(item.pinpai)) {
                    holder.setText(R.id.tv_fuel_type_desc, item.cityName + "可用");
                } else {
                    holder.setText(R.id.tv_fuel_type_desc, item.cityName + "可用");
                }
            } else if ("ZhiDing".equalsIgnoreCase(item.placeType)) {
                // Concatenating with "" turns a null stationName into the text "null" instead of
                // throwing.
                holder.setText(R.id.tv_fuel_type_desc, "" + item.stationName);
            } else {
                holder.setText(R.id.tv_fuel_type_desc, "");
            }

            LinearLayout root_item_layout = (LinearLayout) holder.getView(R.id.root_item_layout);
            // A new listener is set on each bind so that it captures this row's item; a tap opens
            // the usage list for that voucher's id.
            root_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyFuelSingleVoucherUsageListActivity.class);
                    intent.putExtra("daijinquanAccountId", item.id);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Because displayedImages is static, an image URI fades in only on its first successful load
     * in the process. Later loads of the same URI, in any list, show without the 500 ms animation.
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
}
