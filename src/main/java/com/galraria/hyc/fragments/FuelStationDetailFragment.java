/*
 * Shows one fuel station's details. onResume fetches the station by its fuelStId argument through
 * one of two API calls, and every reply or error is posted to handler. The handler's success
 * branch fills the name, brand icon, payment buttons, totalPoint row, gas price strip, and the
 * daijinquanVOList and merchantDiscountVOList lists. Alongside this, granted permissions lead to a
 * request on the application's shared LocationClient, and onLocationResult stores the current
 * position; the distance label is filled by whichever of the reply and the first fix arrives
 * second. onClick checks the saved TOKEN before opening payment or exchange screens, and
 * onActivityResult takes back what the station list and exchange screens return.
 */
package com.galraria.hyc.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galraria.hyc.HYCApplication;
import com.galraria.hyc.R;
import com.galraria.hyc.activitys.FuelChargingActivity;
import com.galraria.hyc.activitys.FuelStationListActivity;
import com.galraria.hyc.activitys.FuelVoucherPayActivity;
import com.galraria.hyc.activitys.JifenDuihuanActivity;
import com.galraria.hyc.activitys.LoginActivity;
import com.galraria.hyc.activitys.WebviewActivity;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.DaijinquanVO;
import com.galraria.hyc.http.model.GasVO;
import com.galraria.hyc.http.model.MerchantDiscountVO;
import com.galraria.hyc.http.model.StationDetailVO;
import com.galraria.hyc.http.model.StationVO;
import com.galraria.hyc.listener.OneKeyFuelChargingMainListener;
import com.galraria.hyc.qr.QRCodeActivity;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.NaviUtil;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.dialog.MyAlertDialog;
import com.galraria.hyc.view.listview.HorizontalListView;
import com.galraria.hyc.view.listview.InnerListView;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 加油站详情
 */
public class FuelStationDetailFragment extends BaseFragment implements OnClickListener,
        HYCApplication.OnLocationResultListener {

    private final static String TAG = FuelStationDetailFragment.class
            .getName();
    /**
     * Set from the host activity in onAttach; used to go back when the station is missing or the
     * back button is tapped.
     */
    private OneKeyFuelChargingMainListener mainListener;

    /**
     * Inflated once and kept across view recreation; onCreateView hands it back instead of
     * inflating again.
     */
    private View contentView;

    /**
     * Station id from the fuelStId argument; 0 means none was given, and onResume then goes back.
     * onActivityResult may replace it so that the next onResume loads another station.
     */
    private long fuelStId;
    /**
     * Last reply posted to handler; null until the first reply arrives, which the click handlers
     * and launchNavigator check for.
     */
    private StationDetailVO fuelStDetail;

    // 定位相关
    private LocationClient mLocClient;
    private boolean isFirstLoc = true; // 是否首次定位
    private boolean isNaviLoc = false; // 是否跟着定位到导航
    /**
     * Current position from onLocationResult; 0 means no fix yet, which skips the distance label
     * and sends the address tap down the wait-for-location path.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    /**
     * Address text of the latest fix, passed to NaviUtil.naviDialog as the start description.
     */
    private String locAddress = "";
    private HYCApplication application;

    /**
     * Title text from the name argument, replaced by the built-in title when empty.
     */
    private String name = "";

    private LinearLayout llChooseOther;

    private ScrollView svServerData;
    private ImageView ivFuelSt;
    private TextView tvFuelStName;
    private ImageView ivFuelHuodong;
    private ImageView ivFuelHezuo;
    private TextView tvFuelStAddr;
    private TextView tvDistance;
    private HorizontalListView hlvFuelCategory;
    private LinearLayout llHuodongs;
    private InnerListView lvHuodong;
    private TextView tvHuodongEmpty;
    private LinearLayout llFuelVouchers;
    private InnerListView lvVouchers;
    private TextView tvEmpty;
    private Button btWeixin;
    private Button btManual;
    private LinearLayout llJiayouAnniu;
    private LinearLayout llShangwuShenqing;
    private Button btShangwuShenqing;
    private LinearLayout llJifenDuihuan;
    private TextView tvJifenTotal;
    private Button btJifenDuihuan;

    /**
     * Each adapter is created on the first successful reply that needs it and reused afterwards,
     * with setDatas swapping its rows.
     */
    private FuelCategoryAdapter fuelCategoryAdapter;
    private FuelHuodongAdapter huodongAdapter;
    private FuelVoucherAdapter voucherAdapter;

    /**
     * Codes for handler: the two response codes come from getData and getDataPhone, and
     * MSG_DISTANCE_CHANGED comes from onLocationResult.
     */
    private static final int MSG_FUELSTDETAIL_RESPONSE_SUCCESS = 0;
    private static final int MSG_FUELSTDETAIL_RESPONSE_FAILURE = 1;
    private static final int MSG_DISTANCE_CHANGED = 201;

    /**
     * Posted by the address tap and by a later location fix; its case releases unlockHandler and
     * opens navigation.
     */
    private static final int MSG_GO_NAVI = 3;

    /**
     * The single place where replies and location updates touch the views; getData, getDataPhone,
     * onClick and onLocationResult only post messages here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FUELSTDETAIL_RESPONSE_SUCCESS:
                    // The loading dialog is closed only while the host is not finishing.
                    if (!getActivity().isFinishing()) {
                        closeGifDialog();
                    }
                    // The field is replaced before the result check, so a reply whose resultCode
                    // is not "1" still overwrites the previous detail.
                    fuelStDetail = (StationDetailVO) msg.obj;
                    // Only resultCode "1" counts as a loaded station. A null reply or any other
                    // code shows the toast in the else branch and goes back through mainListener.
                    if (fuelStDetail != null && "1".equals(fuelStDetail.resultCode)) {
                        // Swaps the loading bar for the scroll view that onCreateView hid.
                        contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                        contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);

                        if (fuelStDetail != null && fuelStDetail.stationVO != null) {
                            tvFuelStName.setText(fuelStDetail.stationVO.name);
                            tvFuelStAddr.setText(fuelStDetail.stationVO.address);

                            // enabled drives most of what follows: this badge, which button row is
                            // shown, the exchange button and whether the empty activity section is
                            // shown.
                            if (fuelStDetail.stationVO.enabled) {
                                ivFuelHezuo.setVisibility(View.VISIBLE);
                            } else {
                                ivFuelHezuo.setVisibility(View.GONE);
                            }

                            // Maps pinpai to a brand icon; an unknown or null value falls through
                            // to the same icon as "Qita".
                            if ("Zhongshiyou".equals(fuelStDetail.stationVO.pinpai)) {
                                ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                            } else if ("Zhongshihua".equals(fuelStDetail.stationVO.pinpai)) {
                                ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                            } else if ("Zhonghaiyou".equals(fuelStDetail.stationVO.pinpai)) {
                                ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                            } else if ("Qiaopai".equals(fuelStDetail.stationVO.pinpai)) {
                                ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                            } else if ("Zhongnengshihua".equals(fuelStDetail.stationVO.pinpai)) {
                                ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                            } else if ("Qita".equals(fuelStDetail.stationVO.pinpai)) {
                                ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                            } else {
                                ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                            }

                            // For enabled stations each pay button is shown and enabled on its own
                            // flag. For other stations the pay row is hidden and the application
                            // row is shown instead. Both rows start hidden in onCreateView, so
                            // neither shows before this runs.
                            if (fuelStDetail.stationVO.enabled) {
                                if (fuelStDetail.stationVO.weChatPublicAccountsPayEnabled) {
                                    btWeixin.setEnabled(true);
                                    btWeixin.setVisibility(View.VISIBLE);
                                } else {
                                    btWeixin.setEnabled(false);
                                    btWeixin.setVisibility(View.GONE);
                                }
                                if (fuelStDetail.stationVO.manualPayEnabled) {
                                    btManual.setVisibility(View.VISIBLE);
                                    btManual.setEnabled(true);
                                } else {
                                    btManual.setEnabled(false);
                                    btManual.setVisibility(View.GONE);
                                }
                                llJiayouAnniu.setVisibility(View.VISIBLE);
                                llShangwuShenqing.setVisibility(View.GONE);
                            } else {
                                btWeixin.setEnabled(false);
                                btManual.setEnabled(false);
                                llJiayouAnniu.setVisibility(View.GONE);
                                llShangwuShenqing.setVisibility(View.VISIBLE);
                            }

                            tvJifenTotal.setText(String.valueOf(fuelStDetail.totalPoint));
                            // The totalPoint row hides only when both point flags are off. The
                            // exchange button works only when pointUseEnabled and enabled are both
                            // on, so with pointEnabled on and pointUseEnabled off the row shows
                            // but the button is disabled.
                            if (!fuelStDetail.stationVO.pointEnabled && !fuelStDetail.stationVO.pointUseEnabled) {
                                llJifenDuihuan.setVisibility(View.GONE);
                            } else {
                                llJifenDuihuan.setVisibility(View.VISIBLE);
                            }
                            if (!fuelStDetail.stationVO.pointUseEnabled || !fuelStDetail.stationVO.enabled) {
                                btJifenDuihuan.setText("暂时无法兑换");
                                btJifenDuihuan.setEnabled(false);
                            } else {
                                btJifenDuihuan.setText("点击兑换");
                                btJifenDuihuan.setEnabled(true);
                            }

                            // A zero in either the station or the current coordinates counts as
                            // unknown, and the label then keeps its layout text. If a fix came
                            // before this reply, this is the only place the distance gets
                            // computed, because onLocationResult does it only for the first fix.
                            if (fuelStDetail.stationVO.lat != 0 && fuelStDetail.stationVO.lng != 0 && mCurrentLatitude != 0 && mCurrentLongitude != 0) {
                                LatLng llStation = new LatLng(fuelStDetail.stationVO.lat, fuelStDetail.stationVO.lng);
                                LatLng llMe = new LatLng(mCurrentLatitude, mCurrentLongitude);
                                // DistanceUtil returns metres. Above 1000 the label shows
                                // kilometres with at most one decimal, so 2345.6 becomes "2.3km".
                                // At or below 1000 it shows metres, so 850.37 becomes "850.4m". A
                                // distance of 0 shows the not-located text.
                                distance = DistanceUtil.getDistance(llStation, llMe);
                                if (distance > 0) {
                                    if (distance > 1000) {
                                        NumberFormat nf = NumberFormat.getNumberInstance();
                                        nf.setMaximumFractionDigits(1);
                                        tvDistance.setText(nf.format(distance / 1000) + "km");
                                    } else {
                                        NumberFormat nf = NumberFormat.getNumberInstance();
                                        nf.setMaximumFractionDigits(1);
                                        tvDistance.setText(nf.format(distance) + "m");
                                    }
                                } else {
                                    tvDistance.setText("未定位");
                                }
                            }
                        }

                        // The adapter is built once; later replies refill it in place before the
                        // change notice.
                        if (fuelCategoryAdapter == null) {
                            fuelCategoryAdapter = new FuelCategoryAdapter(getActivity(), fuelStDetail.gasVOList);
                            hlvFuelCategory.setAdapter(fuelCategoryAdapter);
                        } else {
                            fuelCategoryAdapter.setDatas(fuelStDetail.gasVOList);
                        }
                        fuelCategoryAdapter.notifyDataSetChanged();

                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        ViewGroup.LayoutParams lp = hlvFuelCategory.getLayoutParams();
                        // The row height equals the screen width divided by the number of fuel
                        // categories. For example, on a 1080 px screen with 4 categories the row
                        // is 270 px tall. An empty gas list gives a row of no height.
                        lp.height = fuelCategoryAdapter.getCount() == 0 ? 0 : screenWidth / fuelCategoryAdapter.getCount();
                        hlvFuelCategory.setLayoutParams(lp);

                        // A missing or empty daijinquanVOList hides the list and its section and
                        // shows tvEmpty.
                        if (fuelStDetail.daijinquanVOList == null || fuelStDetail.daijinquanVOList.isEmpty()) {
                            llFuelVouchers.setVisibility(View.GONE);
                            lvVouchers.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            llFuelVouchers.setVisibility(View.VISIBLE);
                            lvVouchers.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            if (voucherAdapter == null) {
                                voucherAdapter = new FuelVoucherAdapter(getActivity(), fuelStDetail.daijinquanVOList);
                                lvVouchers.setAdapter(voucherAdapter);
                            } else {
                                voucherAdapter.setDatas(fuelStDetail.daijinquanVOList);
                            }
                            voucherAdapter.notifyDataSetChanged();
                            // Measures every row with unspecified size specs and sets the list
                            // height to their sum plus the dividers between rows, so the list is
                            // as tall as all its rows. For 3 rows of 120 px and a 2 px divider the
                            // height is 3 × 120 + 2 × 2 = 364.
                            int totalHeight = 0;
                            for (int i = 0; i < voucherAdapter.getCount(); i++) {
                                View listItem = voucherAdapter.getView(i, null, lvVouchers);
                                listItem.measure(0, 0);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams params = lvVouchers.getLayoutParams();
                            params.height = totalHeight + (lvVouchers.getDividerHeight() * (lvVouchers.getCount() - 1));
                            lvVouchers.setLayoutParams(params);
                        }
                        lvVouchers.clearFocus();

                        // With no merchantDiscountVOList rows, the section stays visible only for
                        // enabled stations, showing tvHuodongEmpty with a fixed text in place of
                        // the list and icon.
                        if (fuelStDetail.merchantDiscountVOList == null || fuelStDetail.merchantDiscountVOList.isEmpty()) {
                            if(fuelStDetail.stationVO.enabled){
                                llHuodongs.setVisibility(View.VISIBLE);
                            }else{
                                llHuodongs.setVisibility(View.GONE);
                            }
                            ivFuelHuodong.setVisibility(View.GONE);
                            lvHuodong.setVisibility(View.GONE);
                            tvHuodongEmpty.setText("在线支付满100可抢红包");
                            tvHuodongEmpty.setVisibility(View.VISIBLE);

                        } else {
                            ivFuelHuodong.setVisibility(View.VISIBLE);
                            llHuodongs.setVisibility(View.VISIBLE);
                            lvHuodong.setVisibility(View.VISIBLE);
                            tvHuodongEmpty.setText("还没发布优惠活动哦~");
                            tvHuodongEmpty.setVisibility(View.GONE);
                            if (huodongAdapter == null) {
                                huodongAdapter = new FuelHuodongAdapter(getActivity(), fuelStDetail.merchantDiscountVOList);
                                lvHuodong.setAdapter(huodongAdapter);
                            } else {
                                huodongAdapter.setDatas(fuelStDetail.merchantDiscountVOList);
                            }
                            huodongAdapter.notifyDataSetChanged();
                            // Same height calculation as for the voucher list: measured row
                            // heights plus the dividers.
                            int totalHeight = 0;
                            for (int i = 0; i < huodongAdapter.getCount(); i++) {
                                View listItem = huodongAdapter.getView(i, null, lvHuodong);
                                listItem.measure(0, 0);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams params = lvHuodong.getLayoutParams();
                            params.height = totalHeight + (lvHuodong.getDividerHeight() * (lvHuodong.getCount() - 1));

                            lvHuodong.setLayoutParams(params);
                        }

                        // Returns the scroll view to the top after its content changed size.
                        svServerData.smoothScrollTo(0, 0);
                    } else {
                        Toast.makeText(getActivity(), "抱歉，加油站已不存在", Toast.LENGTH_SHORT).show();
                        if (mainListener != null) {
                            mainListener.back();
                        }
                    }

                    break;

                // Network errors and exceptions raised while building the request end here. The
                // views are left as they were, so on a first load the loading bar stays visible.
                case MSG_FUELSTDETAIL_RESPONSE_FAILURE:
                    if (!getActivity().isFinishing()) {
                        closeGifDialog();
                    }
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;

                // The address-tap branch of onClick does not post 1000 itself, so it is posted
                // here before navigating.
                case MSG_GO_NAVI:
                    unlockHandler.sendEmptyMessage(1000);
                    launchNavigator();
                    break;

                // Posted by onLocationResult after it computes distance from the first fix;
                // formats it the same way as the success branch.
                case MSG_DISTANCE_CHANGED:
                    if (distance > 0) {
                        if (distance > 1000) {
                            NumberFormat nf = NumberFormat.getNumberInstance();
                            nf.setMaximumFractionDigits(1);
                            tvDistance.setText(nf.format(distance / 1000) + "km");
                        } else {
                            NumberFormat nf = NumberFormat.getNumberInstance();
                            nf.setMaximumFractionDigits(1);
                            tvDistance.setText(nf.format(distance) + "m");
                        }
                    } else {
                        tvDistance.setText("未定位");
                    }
                    break;
            }
        }
    };

    /**
     * Metres between the station and the current position. It is written by the success branch and
     * by onLocationResult and read by MSG_DISTANCE_CHANGED.
     */
    private double distance;

    /**
     * When the view already exists, it is detached from its old parent, since a view can have only
     * one parent, and returned with its loaded state; the arguments are then not read again. On
     * the first call the method reads fuelStId and name, binds every view and listener, and starts
     * in the loading state with both button rows hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }

        contentView = inflater.inflate(
                R.layout.fragment_fuel_station_detail, container, false);

        fuelStId = getArguments().getLong("fuelStId", 0);
        name = getArguments().getString("name");
        if (StringUtils.isEmpty(name)) {
            name = "加油站详情";
        }
        Button bt_back = (Button) contentView.findViewById(R.id.bt_back);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(name);
        bt_back.setOnClickListener(this);

        TextView tv_qr_code = (TextView) contentView.findViewById(R.id.tv_qr_code);
        // The code label is hidden but still gets a listener, so its onClick branch runs only if
        // something shows it.
        tv_qr_code.setVisibility(View.GONE);
        tv_qr_code.setOnClickListener(this);

        llChooseOther = (LinearLayout) contentView.findViewById(R.id.ll_choose_other);
        llChooseOther.setOnClickListener(this);

        svServerData = (ScrollView) contentView.findViewById(R.id.serverdata);

        ivFuelSt = (ImageView) contentView.findViewById(R.id.iv_fuel_st);
        tvFuelStName = (TextView) contentView.findViewById(R.id.tv_fuel_st_name);
        ivFuelHuodong = (ImageView) contentView.findViewById(R.id.iv_info_fuel_st_huodong);
        ivFuelHezuo = (ImageView) contentView.findViewById(R.id.iv_info_fuel_st_hezuo);
        tvFuelStAddr = (TextView) contentView.findViewById(R.id.tv_fuel_st_addr);
        tvFuelStAddr.setCompoundDrawablePadding(5);
        tvFuelStAddr.setOnClickListener(this);
        tvDistance = (TextView) contentView.findViewById(R.id.tv_fuel_st_distance);
        hlvFuelCategory = (HorizontalListView) contentView.findViewById(R.id.hlv_fuel_category);
        llHuodongs = (LinearLayout) contentView.findViewById(R.id.ll_huodongs);
        lvHuodong = (InnerListView) contentView.findViewById(R.id.lv_huodong);
        tvHuodongEmpty = (TextView) contentView.findViewById(R.id.tv_huodong_empty);
        llFuelVouchers = (LinearLayout) contentView.findViewById(R.id.ll_fuel_vouchers);
        lvVouchers = (InnerListView) contentView.findViewById(R.id.lv_vouchers);
        tvEmpty = (TextView) contentView.findViewById(R.id.tv_vouchers_empty);

        btWeixin = (Button) contentView.findViewById(R.id.bt_weixin);
        btWeixin.setOnClickListener(this);
        btManual = (Button) contentView.findViewById(R.id.bt_manual);
        btManual.setOnClickListener(this);

        llJiayouAnniu = (LinearLayout) contentView.findViewById(R.id.ll_jiayou_anniu);
        llShangwuShenqing = (LinearLayout) contentView.findViewById(R.id.ll_shangwu_shenqing);
        btShangwuShenqing = (Button) contentView.findViewById(R.id.bt_shangwu_shenqing);
        btShangwuShenqing.setOnClickListener(this);
        llJiayouAnniu.setVisibility(View.GONE);
        llShangwuShenqing.setVisibility(View.GONE);

        llJifenDuihuan = (LinearLayout) contentView.findViewById(R.id.ll_jifen_duihuan);
        tvJifenTotal = (TextView) contentView.findViewById(R.id.tv_jifen_total);
        btJifenDuihuan = (Button) contentView.findViewById(R.id.bt_jifen_duihuan);
        btJifenDuihuan.setOnClickListener(this);

        contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (!locationRefused) {
            requestLocationByPermissions();
        }
        // Reloads the station on every resume, which also picks up a fuelStId changed in
        // onActivityResult. A saved TOKEN selects getDataPhone, which adds the saved LOGIN_NAME;
        // otherwise getData sends only the id.
        if (fuelStId != 0) {
            if (!StringUtils.isEmpty(PreferencesUtils.getString(getActivity().getApplicationContext(), "TOKEN", ""))) {
                getDataPhone();
            } else {
                getData();
            }
        } else {
            Toast.makeText(getActivity(), "该加油站暂时不存在", Toast.LENGTH_SHORT).show();
            if (mainListener != null) {
                mainListener.back();
            }
        }
        super.onResume();

    }

    /**
     * The host must implement OneKeyFuelChargingMainListener; otherwise the cast failure is
     * rethrown with a message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mainListener = (OneKeyFuelChargingMainListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OneKeyFuelChargingMainListener");
        }
    }

    /**
     * Shows the loading dialog and fetches the station by id. The call runs on the io scheduler
     * and is delivered on the main thread, and each outcome is posted to handler rather than
     * handled here. An exception while building the call also posts the failure message, so the
     * dialog is closed unless the host is finishing.
     */
    private void getData() {
        showGifDialog(getActivity());
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("id", String.valueOf(fuelStId));

            ApiUtils.getHycApi(getActivity()).getFuelStationDetail(args).
                    compose(this.<StationDetailVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<StationDetailVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationDetailVO>() {
                        @Override
                        public void onNext(StationDetailVO bdisVO) {
                            handler.obtainMessage(MSG_FUELSTDETAIL_RESPONSE_SUCCESS, bdisVO).sendToTarget();
                        }

                        @Override
                        public void onError(Throwable e) {
                            handler.sendEmptyMessage(MSG_FUELSTDETAIL_RESPONSE_FAILURE);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_FUELSTDETAIL_RESPONSE_FAILURE);
        }
    }

    /**
     * Same flow as getData, but against getFuelStationDetailV2 with the saved LOGIN_NAME sent as
     * mobile; onResume uses it when a TOKEN is saved.
     */
    private void getDataPhone() {
        showGifDialog(getActivity());
        try {
            String mobile = PreferencesUtils.getString(getActivity(), "LOGIN_NAME", "");
            Map<String, String> args = new HashMap<String, String>();
            args.put("id", String.valueOf(fuelStId));
            args.put("mobile", mobile);

            ApiUtils.getHycApi(getActivity()).getFuelStationDetailV2(args).
                    compose(this.<StationDetailVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<StationDetailVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationDetailVO>() {
                        @Override
                        public void onNext(StationDetailVO bdisVO) {
                            handler.obtainMessage(MSG_FUELSTDETAIL_RESPONSE_SUCCESS, bdisVO).sendToTarget();
                        }

                        @Override
                        public void onError(Throwable e) {
                            handler.sendEmptyMessage(MSG_FUELSTDETAIL_RESPONSE_FAILURE);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_FUELSTDETAIL_RESPONSE_FAILURE);
        }
    }

    /**
     * Closes a loading dialog that may still be open, unless the host is already finishing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!getActivity().isFinishing()) {
            closeGifDialog();
        }
    }

    /**
     * Request 256 comes from the exchange screen and returns leftPoint, which replaces totalPoint
     * and its label; a missing extra gives 0. Request 222 comes from the station list. Results
     * that are not RESULT_OK, or that carry other codes, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 256) {
            int leftPoint = data.getIntExtra("leftPoint", 0);
            fuelStDetail.totalPoint = leftPoint;
            tvJifenTotal.setText(String.valueOf(fuelStDetail.totalPoint));
        } else if (resultCode == Activity.RESULT_OK && requestCode == 222) {
            StationVO fuelSt = data.getParcelableExtra("fuelSt");
            // A station that is enabled and has manualPayEnabled goes straight to
            // FuelChargingFragment. An existing fragment with the "fuelCharging" tag is reused and
            // its argument bundle updated; otherwise a new one is made. It then replaces
            // content_frame, and commitAllowingStateLoss lets the commit run even after the host
            // has saved its state. Any other station only replaces fuelStId, which the following
            // onResume loads.
            if (fuelSt != null && fuelSt.enabled && fuelSt.manualPayEnabled) {
                fuelStId = fuelSt.id;
                FuelChargingFragment fcFragment = (FuelChargingFragment) getFragmentManager().findFragmentByTag("fuelCharging");
                FragmentTransaction trans = getFragmentManager().beginTransaction();
                Bundle args;
                if (fcFragment == null) {
                    fcFragment = new FuelChargingFragment();
                    args = new Bundle();
                    fcFragment.setArguments(args);
                } else {
                    args = fcFragment.getArguments();
                }
                args.putLong("fuelStId", fuelSt.id);
                trans.replace(R.id.content_frame, fcFragment, "fuelCharging");
                trans.commitAllowingStateLoss();
            } else {
                fuelStId = fuelSt.id;
            }
        }
    }

    /**
     * Does nothing without station coordinates. Otherwise it hands the latest fix, its address and
     * the station's coordinates and name to NaviUtil.naviDialog.
     */
    private void launchNavigator() {
        if(fuelStDetail==null || fuelStDetail.stationVO==null || fuelStDetail.stationVO.lat==0 || fuelStDetail.stationVO.lng==0){
            return;
        }
        String station = fuelStDetail.stationVO.name;
        if (StringUtils.isEmpty(station)) {
            Log.e("", "");
        }
        NaviUtil.naviDialog(getActivity(), mCurrentLatitude, mCurrentLongitude, locAddress, fuelStDetail.stationVO.lat, fuelStDetail.stationVO.lng, station);
    }

    private static final int LOCATION_PERM = 77;
    /** Set when location is refused, so that the resume after the prompt does not ask again. */
    private boolean locationRefused;

    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Already have permission, do the thing
            requestLocation();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "申请使用定位权限",
                    LOCATION_PERM, perms);
        }
    }

    /**
     * EasyPermissions callback for the permissions granted in a request; it clears locationRefused
     * and starts location.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        locationRefused = false;
        requestLocation();
    }

    /**
     * Records the refusal so that onResume stops asking, then tells the user.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        locationRefused = true;
        Toast.makeText(getActivity(), "申请定位权限失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers this fragment as the application's location listener. It configures the shared
     * client for GPS, bd09ll coordinates, a 1000 ms scan interval, direction and address. A client
     * that is already started is asked for a fresh fix; any other client is started.
     * onLocationResult stops the client after each fix, so updates end after the next fix.
     */
    private void requestLocation() {
        application = (HYCApplication) getActivity().getApplication();
        mLocClient = application.mLocationClient;
        application.setOnLocationResultListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        } else{
            mLocClient.start();
            Log.d(TAG, "locClient is null or not started");
        }
    }

    /**
     * Stops location updates while the fragment is not in front; onResume requests them again
     * unless location was refused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * While isClick is true, every tap is ignored. This method sets it and never clears it;
     * instead each branch posts 1000 to unlockHandler, either directly or through MSG_GO_NAVI. The
     * token read here decides, for the pay and exchange branches, whether LoginActivity opens with
     * LOGINTYPE "5" instead.
     */
    @Override
    public void onClick(View v) {
        if (isClick) {
            return;
        }
        isClick = true;
        Intent intent = null;
        String token = PreferencesUtils.getString(getActivity().getApplicationContext(), "TOKEN");
        switch (v.getId()) {
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                if (mainListener != null) {
                    mainListener.back();
                }
                break;

            // The lock is released before the checks, so the early return for a station that is
            // not enabled still leaves taps working. With no loaded station nothing opens.
            case R.id.bt_manual:
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    unlockHandler.sendEmptyMessage(1000);
                    if (fuelStDetail != null && fuelStDetail.stationVO != null) {
                        if (!fuelStDetail.stationVO.enabled) {
                            Toast.makeText(getActivity(), "抱歉，该加油站暂未合作", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent = new Intent(getActivity(), FuelChargingActivity.class);
                        intent.putExtra("fuelStId", fuelStDetail.stationVO.id);
                        intent.putExtra("from", "manual");
                        startActivity(intent);
                    }
                }
                break;

            // After confirmation, this starts an explicit launcher activity of the external app
            // named by the ComponentName, in a new task. If it cannot be started, the catch shows
            // the not-installed toast.
            case R.id.bt_weixin:
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    unlockHandler.sendEmptyMessage(1000);
                    if (fuelStDetail != null && fuelStDetail.stationVO != null) {
                        if (!fuelStDetail.stationVO.enabled) {
                            Toast.makeText(getActivity(), "抱歉，该加油站暂未合作", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final MyAlertDialog alertDialog = new MyAlertDialog(getActivity()).builder();
                        alertDialog.setTitle("温馨提示").setMsg("是否跳转到微信进行支付？", Gravity.CENTER);
                        alertDialog.setCancelable(false);
                        alertDialog.setNegativeButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent();

                                    ComponentName cmp = new ComponentName(
                                            "com.tencent.mm",
                                            "com.tencent.mm.ui.LauncherUI");
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(cmp);

                                    startActivity(intent);

                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "没有安装微信", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        alertDialog.setPositiveButton("取消", new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
                        alertDialog.show();
                    }
                }
                break;

            // The chosen station comes back with code 222 to onActivityResult.
            case R.id.ll_choose_other:
                unlockHandler.sendEmptyMessage(1000);
                intent = new Intent(getActivity(), FuelStationListActivity.class);
                startActivityForResult(intent, 222);
                break;

            case R.id.tv_qr_code:
                unlockHandler.sendEmptyMessage(1000);
                TCAgent.onEvent(getActivity(), "扫码付款", "扫码付款");
                intent = new Intent(getActivity(), QRCodeActivity.class);
                intent.putExtra("title", "扫码支付");
                intent.putExtra("tips", "请扫描慧用车加油二维码");
                startActivity(intent);
                break;

            // Without station coordinates nothing happens. Without a fix, isNaviLoc is set and
            // location is requested, so a later fix posts MSG_GO_NAVI. With a fix, navigation
            // starts now.
            case R.id.tv_fuel_st_addr:
                if (fuelStDetail == null || fuelStDetail.stationVO == null || fuelStDetail.stationVO.lat == 0 || fuelStDetail.stationVO.lng == 0) {
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }
                if (mCurrentLatitude == 0 || mCurrentLongitude == 0) {
                    isNaviLoc = true;
                    unlockHandler.sendEmptyMessage(1000);
                    requestLocationByPermissions();
                } else {
                    handler.sendEmptyMessage(MSG_GO_NAVI);
                }
                break;

            // Checks run in order: login, then a loaded station with pointUseEnabled, then
            // totalPoint above 0. A totalPoint of 0 or less shows a toast instead. The exchange
            // screen returns the remaining count with code 256.
            case R.id.bt_jifen_duihuan:
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    if (fuelStDetail == null || fuelStDetail.stationVO == null || !fuelStDetail.stationVO.pointUseEnabled) {
                        Toast.makeText(getActivity(), "抱歉，该加油站暂未开通积分兑换", Toast.LENGTH_SHORT).show();
                        unlockHandler.sendEmptyMessage(1000);
                        return;
                    }
                    if (fuelStDetail.totalPoint <= 0) {
                        Toast.makeText(getActivity(), "抱歉，您在该加油站的积分为0，不能兑换", Toast.LENGTH_SHORT).show();
                        unlockHandler.sendEmptyMessage(1000);
                        return;
                    }
                    TCAgent.onEvent(getActivity(), "点击积分兑换", "点击积分兑换");
                    Intent jifenIntent = new Intent(getActivity(), JifenDuihuanActivity.class);
                    jifenIntent.putExtra("stationId", fuelStDetail.stationVO.id);
                    jifenIntent.putExtra("jifenExchangeDes", fuelStDetail.stationVO.pointExchangeDes);
                    jifenIntent.putExtra("jifenTotal", fuelStDetail.totalPoint);
                    startActivityForResult(jifenIntent, 256);
                    unlockHandler.sendEmptyMessage(1000);
                }
                break;

            // Opens a fixed page in WebviewActivity; this button sits in the row shown for
            // stations that are not enabled.
            case R.id.bt_shangwu_shenqing:
                unlockHandler.sendEmptyMessage(1000);
                Intent webIntent = new Intent(getActivity(), WebviewActivity.class);
                webIntent.putExtra("title", "申请开通慧用车智慧加油站");
                webIntent.putExtra("url", "https://jinshuju.net/f/yt6ILr");
                startActivity(webIntent);
                break;

            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    /**
     * A non-null fix is always recorded, and the client is stopped at the end. Only the first fix
     * computes distance, and only if a reply with station coordinates has already arrived and
     * neither coordinate equals Double.MIN_VALUE; otherwise the success branch computes it later.
     * isNaviLoc is checked only for fixes after the first, so a pending navigation request stays
     * set through the first fix.
     */
    @Override
    public void onLocationResult(BDLocation location) {
        if (location == null) {
            return;
        }
        mCurrentLatitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();
        locAddress = location.getAddrStr();
        if (isFirstLoc) {
            isFirstLoc = false;
            if (fuelStDetail != null && fuelStDetail.stationVO != null && fuelStDetail.stationVO.lat != 0 && fuelStDetail.stationVO.lng != 0) {
                if (mCurrentLatitude != Double.MIN_VALUE && mCurrentLongitude != Double.MIN_VALUE) {
                    distance = DistanceUtil.getDistance(new LatLng(fuelStDetail.stationVO.lat, fuelStDetail.stationVO.lng),
                            new LatLng(mCurrentLatitude, mCurrentLongitude));
                    handler.sendEmptyMessage(MSG_DISTANCE_CHANGED);
                }
            }
        } else if (isNaviLoc) {
            isNaviLoc = false;
            handler.sendEmptyMessage(MSG_GO_NAVI);
        }

        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Lays out the gas types side by side. scale and width are read once, when the adapter is
     * built, from the display density and the default display's width in pixels.
     */
    private class FuelCategoryAdapter extends CommonAdapter<GasVO> {

        private float scale;
        private int width;

        public FuelCategoryAdapter(Context context, List<GasVO> datas) {
            super(context, R.layout.adapter_fuel_category_list_item, datas);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            scale = getResources().getDisplayMetrics().density;
            width = dm.widthPixels;
        }

        /**
         * Replaces the rows in place, creating mDatas if it is absent; the caller then calls
         * notifyDataSetChanged.
         */
        public void setDatas(List<GasVO> datas) {
            if (mDatas == null) {
                mDatas = new ArrayList<GasVO>();
            }
            mDatas.clear();
            mDatas.addAll(datas);
        }


        @Override
        protected void convert(ViewHolder holder, GasVO t, int position) {
            ImageView tvName = (ImageView) holder.getView(R.id.tv_fuel_category_name);
            if ("0#".equals(t.name)) {
                tvName.setImageResource(R.drawable.ic_youhao_0_blue);
            } else if ("90#(京89)".equals(t.name)) {
                tvName.setImageResource(R.drawable.ic_youhao_90_blue);
            } else if ("93#(京92)".equals(t.name)) {
                tvName.setImageResource(R.drawable.ic_youhao_92_blue);
            } else if ("97#(京95)".equals(t.name)) {
                tvName.setImageResource(R.drawable.ic_youhao_95_blue);
            } else if ("98#".equals(t.name)) {
                tvName.setImageResource(R.drawable.ic_youhao_98_blue);
            }
            // A price of "-" is shown as is. Any other price goes through
            // MathUtils.scale2Long2Double with 100 and gets the per-litre suffix.
            if ("-".equals(t.price)) {
                holder.setText(R.id.tv_fuel_category_price, "-");
            } else {
                holder.setText(R.id.tv_fuel_category_price, MathUtils.scale2Long2Double(t.price, 100) + "元/升");
            }


            LinearLayout llFuelCategory = (LinearLayout) holder.getView(R.id.root_fuel_category_item);
            ViewGroup.LayoutParams params = llFuelCategory.getLayoutParams();
            // Each item gets an equal share of the screen width less 24 dp, with the dp value
            // rounded to pixels. At density 3 on a 1080 px screen, s is 72 and four items are
            // (1080 − 72) / 4 = 252 px wide.
            int s = (int) (24 * scale + 0.5f);
            params.width = (width - s) / getCount();
            llFuelCategory.setLayoutParams(params);
        }

    }

    /**
     * Rows of merchantDiscountVOList; each shows its content and, when tapped, opens a cancelable
     * dialog with the same content.
     */
    private class FuelHuodongAdapter extends CommonAdapter<MerchantDiscountVO> {

        public FuelHuodongAdapter(Context context, List<MerchantDiscountVO> datas) {
            super(context, R.layout.adapter_fuel_st_detail_huodong_list_item, datas);
        }

        /**
         * Same in-place replacement as FuelCategoryAdapter.setDatas.
         */
        public void setDatas(List<MerchantDiscountVO> datas) {
            if (mDatas == null) {
                mDatas = new ArrayList<MerchantDiscountVO>();
            }
            mDatas.clear();
            mDatas.addAll(datas);
        }

        @Override
        public void convert(ViewHolder holder, final MerchantDiscountVO t, int position) {
            // Null or empty content shows an empty line.
            if (StringUtils.isEmpty(t.content)) {
                holder.setText(R.id.tv_fuel_huodong, "");
            } else {
                holder.setText(R.id.tv_fuel_huodong, t.content);
            }

            LinearLayout root = (LinearLayout) holder.getView(R.id.root_huodong_item);
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyAlertDialog adDetail = new MyAlertDialog(getActivity()).builder();
                    adDetail.setTitle("活动详情").setMsg(t.content);
                    adDetail.setCancelable(true);
                    adDetail.show();
                }
            });

        }
    }

    /**
     * Rows of daijinquanVOList. Each shows gasValueName, the mianzhi amount twice (once crossed
     * out), the xuzhifu amount and a buy button.
     */
    private class FuelVoucherAdapter extends CommonAdapter<DaijinquanVO> {

        public FuelVoucherAdapter(Context context, List<DaijinquanVO> datas) {
            super(context, R.layout.adapter_fuel_st_detail_voucher_list_item, datas);
        }

        /**
         * Same in-place replacement as FuelCategoryAdapter.setDatas.
         */
        public void setDatas(List<DaijinquanVO> datas) {
            if (mDatas == null) {
                mDatas = new ArrayList<DaijinquanVO>();
            }
            mDatas.clear();
            mDatas.addAll(datas);
        }

        @Override
        public void convert(ViewHolder holder, final DaijinquanVO t, int position) {
            TextView tvFuelCategory = (TextView) holder.getView(R.id.tv_fuel_category);
            tvFuelCategory.setText(t.gasValueName + "号油");
            holder.setText(R.id.tv_fuel_voucher_price, MathUtils.scale2Long2Double(t.mianzhi, 100) + "元代金券");
            TextView tvOriginalPrice = (TextView) holder.getView(R.id.tv_fuel_voucher_ori_price);
            tvOriginalPrice.setText("￥" + MathUtils.scale2Long2Double(t.mianzhi, 100));
            // setFlags replaces all of the paint's flags with the strike-through flag alone.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.setText(R.id.tv_fuel_voucher_dis_price, "￥" + MathUtils.scale2Long2Double(t.xuzhifu, 100));

            LinearLayout root = (LinearLayout) holder.getView(R.id.ll_fuel_voucher);
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            Button btBuy = (Button) holder.getView(R.id.bt_buy);
            // Without a saved TOKEN it opens LoginActivity. With one, it passes this row's voucher
            // plus the station name, avatar and pinpai from fuelStDetail to
            // FuelVoucherPayActivity.
            btBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = PreferencesUtils.getString(getActivity(), "TOKEN");
                    if (TextUtils.isEmpty(token)) {
                        Toast.makeText(getActivity(), "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("LOGINTYPE", "5");
                        startActivity(intent);

                        unlockHandler.sendEmptyMessage(1000);
                    } else {
                        Intent intent = new Intent(getActivity(), FuelVoucherPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("voucher", t);
                        intent.putExtras(bundle);
                        intent.putExtra("fuelStName", fuelStDetail.stationVO.name);
                        intent.putExtra("fuelStAvatar", fuelStDetail.stationVO.avatar);
                        intent.putExtra("fuelStPinpai", fuelStDetail.stationVO.pinpai);
                        startActivity(intent);
                    }
                }
            });

        }

    }

}
