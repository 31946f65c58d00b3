/*
 * Shows the detail of one fuel-station voucher, loaded from the server by the voucher id and
 * station id carried in the launching Intent. onCreate, and onNewIntent when a new Intent reaches
 * an existing instance, read the extras, paint the station header and brand artwork, show only the
 * loading panel and call getData. getData runs the API call off the main thread and posts a
 * success or failure Message to MainHandler, which swaps the loading panel for the content or
 * error panel and fills the fields, including a list of other vouchers sized to its full height.
 * Tapping another voucher starts this activity again with the same station extras and a new
 * voucherId. The buy button needs a stored token, else it opens login; with one it hands the
 * loaded voucher to the pay screen.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.DaijinquanDetailVO;
import com.galraria.hyc.http.model.DaijinquanVO;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.listview.InnerListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加油站代金券详情
 */
public class FuelVoucherDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public static final String TAG = FuelVoucherDetailActivity.class.getName();

    @BindView(R.id.tv_fuel_st_name)
    TextView tvFuelStName;
    @BindView(R.id.tv_fuel_st_addr)
    TextView tvFuelStAddr;
    @BindView(R.id.iv_fuel_st)
    ImageView ivFuelSt;
    @BindView(R.id.ll_fuel_st)
    LinearLayout llFuelSt;
    @BindView(R.id.tv_voucher_count)
    TextView tvVoucherCount;
    @BindView(R.id.tv_use_suggest)
    TextView tvUseSuggest;
    @BindView(R.id.tv_use_st)
    TextView tvUseSt;
    @BindView(R.id.tv_use_date)
    TextView tvUseDate;
    @BindView(R.id.tv_fuel_category)
    TextView tvFuelCategory;
    @BindView(R.id.tv_voucher_price)
    TextView tvVoucherPrice;
    @BindView(R.id.bt_buy)
    Button btVoucherBuy;
    @BindView(R.id.tv_dis_price)
    TextView tvDisPrice;
    @BindView(R.id.tv_use_category)
    TextView tvUseCategory;
    @BindView(R.id.iv_fuel_st_type)
    ImageView ivFuelStType;
    @BindView(R.id.lv_voucher_other)
    InnerListView lvOthers;
    @BindView(R.id.ll_bg_voucher)
    LinearLayout llBgVoucher;
    @BindView(R.id.tv_no_others)
    TextView tvNoOthers;
    @BindView(R.id.tv_ori_price)
    TextView tvOriPrice;
    @BindView(R.id.ll_result_error)
    LinearLayout llResultError;
    @BindView(R.id.ll_loadingbar)
    LinearLayout llLoadingbar;
    @BindView(R.id.ll_server_data)
    ScrollView llServerData;

    /**
     * Filled from the Intent extras with a default of 0 when absent; both ids are sent as the
     * request parameters in getData and reused when a row of the other-voucher list is tapped.
     */
    private long fuelStId;
    private long voucherId;
    /**
     * The empty defaults are overwritten by getStringExtra, which returns null for a missing
     * extra, so these can be null after onCreate; the brand comparisons put the literal first so a
     * null brand falls to the default artwork instead of throwing.
     */
    private String fuelStName = "";
    private String fuelStAvatar = "";
    private String fuelStPinpai = "";
    private String fuelStAddress = "";
    private String distance = "";

    /**
     * Codes getData posts to MainHandler; FAILURE covers both a response whose resultCode is not
     * "1" and a transport error.
     */
    protected static final int MSG_GET_DETAIL_SUCCESS = 200;
    protected static final int MSG_GET_DETAIL_FAILURE = 201;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuel_voucher_detail;
    }

    /**
     * Created in onCreate before getData runs, because the subscriber callbacks post to it.
     */
    private MainHandler mHandler;
    /**
     * Backing list handed to the adapter while empty; a successful load refills the adapter
     * through setMDatas.
     */
    private ArrayList<DaijinquanVO> otherDaijinquanList;
    private OtherVoucherAdapter otherVoucherAdapter;
    /**
     * Assigned only when MainHandler handles MSG_GET_DETAIL_SUCCESS; the buy path reads
     * vo.daijinquanVO from it to build the pay Intent.
     */
    private DaijinquanDetailVO vo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound view field is touched, since every @BindView field is null
        // until then.
        ButterKnife.bind(this);
        initBack();
        setTitle("代金券");
        // Strikes through the original price so it reads as the pre-discount amount next to
        // tvDisPrice.
        tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        btVoucherBuy.setOnClickListener(this);
        // The handler is built on the main thread here, so its no-argument constructor ties it to
        // the main looper and handleMessage runs on the UI thread.
        mHandler = new MainHandler(this);

        Intent intent = getIntent();
        // A missing id becomes 0 and is still sent to the server as "0".
        voucherId = intent.getLongExtra("voucherId", 0);
        fuelStId = intent.getLongExtra("fuelStId", 0);

        fuelStName = intent.getStringExtra("fuelStName");
        fuelStAvatar = intent.getStringExtra("fuelStAvatar");
        fuelStPinpai = intent.getStringExtra("fuelStPinpai");
        fuelStAddress = intent.getStringExtra("fuelStAddress");
        distance = intent.getStringExtra("distance");

        tvFuelStName.setText(fuelStName);
        tvFuelStAddr.setText(fuelStAddress);

        otherDaijinquanList = new ArrayList<>();
        // The adapter is created once per instance; onNewIntent reuses it, so rows from the
        // previous voucher stay until the next successful load replaces them.
        otherVoucherAdapter = new OtherVoucherAdapter(FuelVoucherDetailActivity.this, otherDaijinquanList);
        lvOthers.setAdapter(otherVoucherAdapter);

        // The brand string picks the header icon, the badge icon and the voucher background
        // together; "Qita" and every unknown or null value share the same fallback set.
        if ("Zhongshiyou".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongshiyou);
        } else if ("Zhongshihua".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongshihua);
        } else if ("Zhonghaiyou".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_zhonghaiyou);
        } else if ("Qiaopai".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_qiaopai);
        } else if ("Zhongnengshihua".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongnengshihua);
        } else if ("Qita".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_qita);
        } else {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_qita);
        }

        // Only the loading panel is visible until MainHandler switches to the content or error
        // panel.
        llLoadingbar.setVisibility(View.VISIBLE);
        llServerData.setVisibility(View.GONE);
        llResultError.setVisibility(View.GONE);

        getData();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        Intent intent2 = getIntent();
        voucherId = intent2.getLongExtra("voucherId", 0);
        fuelStId = intent2.getLongExtra("fuelStId", 0);

        fuelStName = intent2.getStringExtra("fuelStName");
        fuelStAvatar = intent2.getStringExtra("fuelStAvatar");
        fuelStPinpai = intent2.getStringExtra("fuelStPinpai");
        fuelStAddress = intent2.getStringExtra("fuelStAddress");
        distance = intent2.getStringExtra("distance");

        tvFuelStName.setText(fuelStName);
        tvFuelStAddr.setText(fuelStAddress);


        if ("Zhongshiyou".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongshiyou);
        } else if ("Zhongshihua".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongshihua);
        } else if ("Zhonghaiyou".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_zhonghaiyou);
        } else if ("Qiaopai".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_qiaopai);
        } else if ("Zhongnengshihua".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongnengshihua);
        } else if ("Qita".equals(fuelStPinpai)) {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_qita);
        } else {
            ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            ivFuelStType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            llBgVoucher.setBackgroundResource(R.drawable.bg_voucher_hudu_qita);
        }

        llLoadingbar.setVisibility(View.VISIBLE);
        llServerData.setVisibility(View.GONE);
        llResultError.setVisibility(View.GONE);

        getData();

    }

    /**
     * Sends voucherId as daijinquanId and fuelStId as stationId; the request is bound to the
     * activity lifecycle, runs on the io scheduler and delivers callbacks on the main thread,
     * which then post to mHandler.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("daijinquanId", String.valueOf(voucherId));
        params.put("stationId", String.valueOf(fuelStId));

        ApiUtils.getHycApi(this)
                .getFuelVoucherDetail(params)
                .compose(this.<DaijinquanDetailVO>bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction<DaijinquanDetailVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<DaijinquanDetailVO>() {
                    @Override
                    public void onNext(DaijinquanDetailVO vo) {
                        // Only a non-null response with resultCode "1" counts as success; a null
                        // response or any other code is posted as a failure, whose obj the handler
                        // does not read.
                        if (vo != null && "1".equals(vo.resultCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_GET_DETAIL_SUCCESS;
                            msg.obj = vo;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = MSG_GET_DETAIL_FAILURE;
                            msg.obj = vo;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors still reaching the subscriber after onErrorResumeNext are
                        // reported as a failure with no payload.
                        Message msg = Message.obtain();
                        msg.what = MSG_GET_DETAIL_FAILURE;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Static and holding the activity through a WeakReference so queued messages do not keep a
     * finished activity alive; if it has been collected, the message is dropped.
     */
    static class MainHandler extends Handler {
        private WeakReference<FuelVoucherDetailActivity> activityWeakReference;

        public MainHandler(FuelVoucherDetailActivity activity) {
            if (activityWeakReference == null) {
                activityWeakReference = new WeakReference<FuelVoucherDetailActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity yields null here, and returning early avoids touching views
            // that no longer exist.
            FuelVoucherDetailActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GET_DETAIL_SUCCESS:
                    activity.vo = (DaijinquanDetailVO) msg.obj;
                    // Success also needs the nested daijinquanVO; without it the error panel is
                    // shown as for a failure.
                    if (activity.vo != null && activity.vo.daijinquanVO != null) {

                        activity.llLoadingbar.setVisibility(View.GONE);
                        activity.llServerData.setVisibility(View.VISIBLE);
                        activity.llResultError.setVisibility(View.GONE);

                        activity.tvVoucherCount.setText(activity.vo.daijinquanCount + "");
                        // "DAYS" shows a lifetime counted from purchase, "FROM_END" shows the end
                        // date; any other validType leaves tvUseDate with its earlier text.
                        if ("DAYS".equals(activity.vo.daijinquanVO.validType)) {
                            activity.tvUseDate.setText("有效期: 从购买之日算起" + activity.vo.daijinquanVO.validDays + "天");
                        } else if ("FROM_END".equals(activity.vo.daijinquanVO.validType)) {
                            activity.tvUseDate.setText("有效期:" + activity.vo.daijinquanVO.validEndDate);
                        }
                        // "TongYong" means usable anywhere and "ZhiDing" means this station only;
                        // other placeType values leave tvUseSt unchanged.
                        if ("TongYong".equals(activity.vo.daijinquanVO.placeType)) {
                            activity.tvUseSt.setText("使用范围:" + "通用");
                        } else if ("ZhiDing".equals(activity.vo.daijinquanVO.placeType)) {
                            activity.tvUseSt.setText("使用范围:" + "仅限在本加油站使用");
                        }
                        // An empty or missing remark is replaced by a fixed placeholder text.
                        if (StringUtils.isEmpty(activity.vo.daijinquanVO.beizhu)) {
                            activity.tvUseSuggest.setText("暂无备注");
                        } else {
                            activity.tvUseSuggest.setText(activity.vo.daijinquanVO.beizhu);
                        }
                        activity.tvUseCategory.setText("此券只能抵扣" + activity.vo.daijinquanVO.gasValueName + "号油");
                        activity.tvFuelCategory.setText(activity.vo.daijinquanVO.gasValueName + "号油");

                        // xuzhifu is the amount to pay and mianzhi the face value; both go through
                        // MathUtils.scale2Long2Double with a factor of 100 before display, and
                        // mianzhi feeds both the struck-through price and the voucher title.
                        activity.tvDisPrice.setText("￥" + MathUtils.scale2Long2Double(activity.vo.daijinquanVO.xuzhifu, 100));
                        activity.tvOriPrice.setText("￥" + MathUtils.scale2Long2Double(activity.vo.daijinquanVO.mianzhi, 100));
                        activity.tvVoucherPrice.setText(MathUtils.scale2Long2Double(activity.vo.daijinquanVO.mianzhi, 100) + "元代金券");

                        // A null or empty list hides the ListView and shows the tvNoOthers
                        // placeholder instead.
                        if (activity.vo.otherDaijinquanList != null && !activity.vo.otherDaijinquanList.isEmpty()) {
                            activity.lvOthers.setVisibility(View.VISIBLE);
                            activity.tvNoOthers.setVisibility(View.GONE);
                            activity.otherVoucherAdapter.setMDatas(activity.vo.otherDaijinquanList);
                            activity.otherVoucherAdapter.notifyDataSetChanged();
                            int count = activity.otherVoucherAdapter.getCount();
                            if (count > 0) {
                                // measure every item so the inner list shows at full height inside the scroll view
                                int totalHeight = 0;
                                for (int i = 0; i < count; i++) {
                                    View tmpView = activity.otherVoucherAdapter.getView(i,
                                            null, activity.lvOthers);
                                    // measure(0, 0) passes UNSPECIFIED for both dimensions, so
                                    // each row reports its natural height.
                                    tmpView.measure(0, 0);
                                    totalHeight += tmpView.getMeasuredHeight();
                                }
                                ViewGroup.LayoutParams params = activity.lvOthers.getLayoutParams();
                                // For example, three rows of 120 px with a 2 px divider give 360 +
                                // 2 × (3 − 1) = 364 px; the divider count is one less than the row
                                // count.
                                params.height = totalHeight
                                        + activity.lvOthers.getDividerHeight()
                                        * (activity.lvOthers.getCount() - 1);
                                activity.lvOthers.setLayoutParams(params);
                            }
                        } else {
                            activity.lvOthers.setVisibility(View.GONE);
                            activity.tvNoOthers.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reached when the success message carries no usable voucher.
                        activity.llLoadingbar.setVisibility(View.GONE);
                        activity.llServerData.setVisibility(View.GONE);
                        activity.llResultError.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_GET_DETAIL_FAILURE:
                    activity.llLoadingbar.setVisibility(View.GONE);
                    activity.llServerData.setVisibility(View.GONE);
                    activity.llResultError.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // The base class's closeGifDialog is called before the activity pauses.
        closeGifDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Installs a custom action bar layout whose back button is wired to onClick, where the bt_back
     * case finishes with a slide animation.
     */
    private void initTitle() {
        ActionBar bar = getActionBar();
        bar.setCustomView(R.layout.actionbar_common_fuel);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);

        View barView = bar.getCustomView();

        Button btBack = (Button) barView.findViewById(R.id.bt_back);
        TextView tvTitle = (TextView) barView.findViewById(R.id.tv_title);

        tvTitle.setText("代金券");
        btBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // isClick, from the base class, drops taps while a click is being handled; every exit
        // below posts message 1000 to unlockHandler, so the guard must be released through that
        // handler.
        if (isClick) {
            return;
        } else {
            isClick = true;
        }
        switch (view.getId()) {
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                // overridePendingTransition is called right after finish so the closing uses the
                // left-to-right slide.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return;
            case R.id.bt_buy:
                // A missing or empty stored token sends the user to LoginActivity with LOGINTYPE
                // "5" and stops before the pay screen is opened.
                String token = PreferencesUtils.getString(getBaseContext(), "TOKEN");
                if (StringUtils.isEmpty(token)) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }

                // The pay screen gets the loaded voucher as a Parcelable plus the station name,
                // avatar and brand; address and distance are not passed on.
                Intent intent = new Intent(FuelVoucherDetailActivity.this, FuelVoucherPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("voucher", vo.daijinquanVO);
                intent.putExtras(bundle);
                intent.putExtra("fuelStName", fuelStName);
                intent.putExtra("fuelStAvatar", fuelStAvatar);
                intent.putExtra("fuelStPinpai", fuelStPinpai);
                startActivity(intent);

                unlockHandler.sendEmptyMessage(1000);
                break;
        }
        //解锁handler
        unlockHandler.sendEmptyMessage(1000);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inner, not static, because rows read the activity's station fields and start activities from
     * it.
     */
    private class OtherVoucherAdapter extends CommonAdapter<DaijinquanVO> {

        public OtherVoucherAdapter(Context context, ArrayList<DaijinquanVO> mDatas) {
            super(context, R.layout.adapter_fuel_voucher_detail_othervoucher_list_item, mDatas);
        }

        /**
         * Replaces the adapter's contents in place, creating the list first if it is null; the
         * caller must still call notifyDataSetChanged.
         */
        public void setMDatas(ArrayList<DaijinquanVO> mDatas) {
            if (this.mDatas == null) {
                this.mDatas = new ArrayList<>();
            }
            this.mDatas.clear();
            this.mDatas.addAll(mDatas);
        }

        @Override
        protected void convert(ViewHolder holder, final DaijinquanVO item, int position) {
            LinearLayout llItem = holder.getView(R.id.ll_other_fuel_voucher);
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FuelVoucherDetailActivity.this, FuelVoucherDetailActivity.class);
                    intent.putExtra("fuelStId", fuelStId);
                    intent.putExtra("voucherId", item.id);

                    intent.putExtra("fuelStName", fuelStName);
                    intent.putExtra("fuelStAvatar", fuelStAvatar);
                    intent.putExtra("fuelStAddress", fuelStAddress);
                    intent.putExtra("fuelStPinpai", fuelStPinpai);
                    // distance is already a String; String.valueOf turns a null distance into the
                    // text "null".
                    intent.putExtra("distance", String.valueOf(distance));
                    startActivity(intent);
                }
            });
            ImageView ivFuelPinPai = holder.getView(R.id.iv_other_fuel_st_type);

            // Row artwork follows the station's brand, not the item's, so every row in the list
            // shares the same look.
            if ("Zhongshiyou".equals(fuelStPinpai)) {
                ivFuelPinPai.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                llItem.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongshiyou);
            } else if ("Zhongshihua".equals(fuelStPinpai)) {
                ivFuelPinPai.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                llItem.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongshihua);
            } else if ("Zhonghaiyou".equals(fuelStPinpai)) {
                ivFuelPinPai.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                llItem.setBackgroundResource(R.drawable.bg_voucher_hudu_zhonghaiyou);
            } else if ("Qiaopai".equals(fuelStPinpai)) {
                ivFuelPinPai.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                llItem.setBackgroundResource(R.drawable.bg_voucher_hudu_qiaopai);
            } else if ("Zhongnengshihua".equals(fuelStPinpai)) {
                ivFuelPinPai.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                llItem.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongnengshihua);
            } else if ("Qita".equals(fuelStPinpai)) {
                ivFuelPinPai.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                llItem.setBackgroundResource(R.drawable.bg_voucher_hudu_qita);
            } else {
                ivFuelPinPai.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                llItem.setBackgroundResource(R.drawable.bg_voucher_hudu_qita);
            }

            TextView tvFuelCatetogy = holder.getView(R.id.tv_other_fuel_category);
            tvFuelCatetogy.setText(item.gasValueName + "号油");

            holder.setText(R.id.tv_other_fuel_voucher_price, MathUtils.scale2Long2Double(item.mianzhi, 100) + "元代金券");
            holder.setText(R.id.tv_other_fuel_voucher_dis_price, "￥" + MathUtils.scale2Long2Double(item.xuzhifu, 100));
            TextView tvMianzhi = holder.getView(R.id.tv_other_fuelvoucher_mianzhi);
            tvMianzhi.setText("￥" + MathUtils.scale2Long2Double(item.mianzhi, 100));
            // Strikes through the row's face value, as done for tvOriPrice on the main card.
            tvMianzhi.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }


}
