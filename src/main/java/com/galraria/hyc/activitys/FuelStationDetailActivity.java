/*
 * Shows one fuel station's detail screen: name, address, brand logo, fuel grade prices, vouchers,
 * discount activities, point balance, pay buttons and the distance from the user. onResume first
 * posts the current distance and asks for location permission. It then loads the station by the id
 * from the launching intent, through getDataPhone when a TOKEN is stored and through getData
 * otherwise. Both loaders forward the result to handler, which fills every view on the main
 * thread. Location fixes from the application's shared LocationClient arrive in onLocationResult,
 * which stores the position and posts distance or navigation messages to the same handler, with
 * fuelStDetail, distance and the two coordinates (zero meaning not yet known) as their shared
 * state. Clicks are gated by isClick, and each onClick branch posts message 1000 to unlockHandler,
 * directly or through MSG_GO_NAVI.
 */
package com.galraria.hyc.activitys;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galraria.hyc.HYCApplication;
import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.DaijinquanVO;
import com.galraria.hyc.http.model.GasVO;
import com.galraria.hyc.http.model.MerchantDiscountVO;
import com.galraria.hyc.http.model.StationDetailVO;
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

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the click listener for the fixed buttons and the address text, and
 * HYCApplication.OnLocationResultListener so that requestLocation can register this activity with
 * the application for location callbacks.
 */
public class FuelStationDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,HYCApplication.OnLocationResultListener {

    private static final String TAG = FuelStationDetailActivity.class.getName();
    /**
     * Assigned on each requestLocation call, and only used there to reach the shared location
     * client.
     */
    private HYCApplication application;
    /**
     * Taken from the application rather than created here, and null until the first
     * requestLocation, which is why onPause and onLocationResult check it before stopping it.
     */
    private LocationClient mLocClient;

    TextView tvFuelStName;
    TextView tvFuelStAddr;
    TextView tvDistance;
    ImageView ivFuelSt;
    ImageView ivFuelHezuo;
    HorizontalListView hlvFuelCategory;
    LinearLayout llFuelVouchers;
    InnerListView lvVouchers;
    TextView tvEmpty;
    LinearLayout llHuodongs;
    ImageView ivFuelHuodong;
    InnerListView lvHuodong;
    TextView tvHuodongEmpty;
    Button btWeixin;
    Button btManual;
    Button btShangwuShenqing;
    LinearLayout loadingbar;
    ScrollView svServerData;
    LinearLayout llJifenDuihuan;
    TextView tvJifenTotal;
    Button btJifenDuihuan;
    LinearLayout llJiayouAnniu;
    LinearLayout llShangwuShenqing;
    private FuelCategoryAdapter fuelCategoryAdapter;
    private FuelVoucherAdapter voucherAdapter;
    private FuelHuodongAdapter huodongAdapter;
    /**
     * Stays true until the first fix with a usable position; only that fix computes or redraws the
     * distance.
     */
    private boolean isFirstLoc = true;
    /**
     * Set when the address is tapped before any own position is known, so that a later fix opens
     * navigation in place of the tap.
     */
    private boolean isNaviLoc = false;
    /**
     * 当前实际距离(米)
     */
    private double distance;
    /**
     * 当前定位的经纬度
     */
    private double mCurrentLongitude, mCurrentLatitude;
    /**
     * 定位地址
     */
    private String locAddress;

    /**
     * Station id from the fuelStId extra; 0 means no station, and onResume then shows a toast and
     * closes the screen.
     */
    private long fuelStId;
    /**
     * Last successful server response, null until the first one arrives; the click and location
     * code check it before dereferencing it.
     */
    private StationDetailVO fuelStDetail;

    /**
     * Screen title, which falls back to 加油站详情 when the name extra is missing or empty.
     */
    private String name = "";

    /**
     * What codes for handler: the two response codes are posted by the network subscribers,
     * MSG_GO_NAVI by the address tap or a pending navigation fix, and MSG_DISTANCE_CHANGED by
     * onResume and onLocationResult.
     */
    private static final int MSG_FUELSTDETAIL_RESPONSE_SUCCESS = 0;
    private static final int MSG_FUELSTDETAIL_RESPONSE_FAILURE = 1;
    private static final int MSG_GO_NAVI = 3;
    private static final int MSG_DISTANCE_CHANGED = 201;
    private static final int LOCATION_PERM = 77;
    /** Set when location is refused, so that the resume after the prompt does not ask again. */
    private boolean locationRefused;

    /**
     * locAddress starts empty rather than null, so navigation has an address string even before
     * any fix supplies one.
     */
    public FuelStationDetailActivity() {
        locAddress = "";
    }

    /**
     * Created in a field initializer of the activity on the main thread, so every message,
     * including those posted from the Rx subscribers and the location callback, is handled on the
     * UI thread where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FUELSTDETAIL_RESPONSE_SUCCESS: {
                    if (!isFinishing()) {
                        closeGifDialog();
                    }
                    fuelStDetail = (StationDetailVO) msg.obj;
                    // Only a non-null body with resultCode "1" counts as success; any other code
                    // is treated as a station that no longer exists, and the screen closes after a
                    // toast.
                    if ((fuelStDetail != null) && "1".equals(fuelStDetail.resultCode)) {
                        loadingbar.setVisibility(View.GONE);
                        svServerData.setVisibility(View.VISIBLE);
                        if ((fuelStDetail != null) && (fuelStDetail.stationVO != null)) {
                            tvFuelStName.setText(fuelStDetail.stationVO.name);
                            tvFuelStAddr.setText(fuelStDetail.stationVO.address);

                            // The cooperation badge and the payment rows below both follow
                            // stationVO.enabled.
                            if (fuelStDetail.stationVO.enabled) {
                                ivFuelHezuo.setVisibility(View.VISIBLE);
                            } else {
                                ivFuelHezuo.setVisibility(View.GONE);
                            }
                            // Each known brand string selects its logo; an unknown or null brand
                            // falls back to the same logo as Qita.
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
                            // For an enabled station each pay button is shown and enabled by its
                            // own flag and the pay row appears; otherwise both buttons are
                            // disabled and the application row replaces the pay row.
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
                            // The points row appears when points are either earned or usable here,
                            // but the exchange button works only when they are usable and the
                            // station is enabled, so pointEnabled alone shows the balance next to
                            // a disabled 暂时无法兑换 button.
                            if (fuelStDetail.stationVO.pointEnabled || fuelStDetail.stationVO.pointUseEnabled) {
                                llJifenDuihuan.setVisibility(View.VISIBLE);
                            } else {
                                llJifenDuihuan.setVisibility(View.GONE);
                            }
                            if (fuelStDetail.stationVO.pointUseEnabled && fuelStDetail.stationVO.enabled) {
                                btJifenDuihuan.setText("点击兑换");
                                btJifenDuihuan.setEnabled(true);
                            } else {
                                btJifenDuihuan.setText("暂时无法兑换");
                                btJifenDuihuan.setEnabled(false);
                            }

                            //计算距离
                            if ((distance <= 0) && (fuelStDetail.stationVO.lat != 0) && (fuelStDetail.stationVO.lng != 0) && (mCurrentLatitude != 0) && (mCurrentLongitude != 0)) {
                                LatLng startLatLng = new LatLng(fuelStDetail.stationVO.lat, fuelStDetail.stationVO.lng);
                                LatLng endLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
                                distance = DistanceUtil.getDistance(startLatLng, endLatLng);
                            }
                            // Above 1000 m the distance is shown in km with at most one decimal in
                            // the default locale's number format, so 2345 becomes 2.3km; up to and
                            // including 1000 it stays in metres, so 850 gives 850m; zero or less
                            // shows 未定位.
                            if (distance > 0) {
                                if (distance > 1000) {
                                    NumberFormat formater = NumberFormat.getNumberInstance();
                                    formater.setMaximumFractionDigits(1);
                                    tvDistance.setText(formater.format(distance / 1000) + "km");
                                } else {
                                    NumberFormat formater = NumberFormat.getNumberInstance();
                                    formater.setMaximumFractionDigits(1);
                                    tvDistance.setText(formater.format(distance) + "m");
                                }
                            } else {
                                tvDistance.setText("未定位");
                            }
                        }
                        //设置加油规格
                        if (fuelCategoryAdapter == null) {
                            fuelCategoryAdapter = new FuelCategoryAdapter(FuelStationDetailActivity.this, fuelStDetail.gasVOList);
                            hlvFuelCategory.setAdapter(fuelCategoryAdapter);
                        } else {
                            fuelCategoryAdapter.setDatas(fuelStDetail.gasVOList);
                        }
                        fuelCategoryAdapter.notifyDataSetChanged();
                        //动态设置listview的高度
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Screen width in pixels is read again here; FuelCategoryAdapter.convert
                        // uses the same width for the width of each tile.
                        int screenWidth = dm.widthPixels;
                        ViewGroup.LayoutParams params = hlvFuelCategory.getLayoutParams();
                        // The category strip is made as tall as one item is wide: screen width
                        // divided by item count. For example, 1080 px and 4 grades give 270 px. An
                        // empty gas list gives a strip of no height.
                        params.height = fuelCategoryAdapter.getCount() == 0 ? 0 : screenWidth / fuelCategoryAdapter.getCount();
                        hlvFuelCategory.setLayoutParams(params);

                        /**
                         * 设置代金券
                         */
                        if ((fuelStDetail.daijinquanVOList == null) || fuelStDetail.daijinquanVOList.isEmpty()) {
                            llFuelVouchers.setVisibility(View.GONE);
                            lvVouchers.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            llFuelVouchers.setVisibility(View.VISIBLE);
                            lvVouchers.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            if (voucherAdapter == null) {
                                voucherAdapter = new FuelVoucherAdapter(FuelStationDetailActivity.this, fuelStDetail.daijinquanVOList);
                                lvVouchers.setAdapter(voucherAdapter);
                            } else {
                                voucherAdapter.setDatas(fuelStDetail.daijinquanVOList);
                            }
                            voucherAdapter.notifyDataSetChanged();
                            //动态设置listview的高度
                            int totalHeight = 0;
                            for (int i = 0; i < voucherAdapter.getCount(); i++) {
                                View listItem = voucherAdapter.getView(i, null, lvVouchers);
                                listItem.measure(0, 0);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams voucherParams = lvVouchers.getLayoutParams();
                            voucherParams.height = totalHeight + (lvVouchers.getDividerHeight() * (lvVouchers.getCount() - 1));
                            lvVouchers.setLayoutParams(voucherParams);
                        }
                        lvVouchers.clearFocus();

                        /**
                         * 设置优惠活动
                         */
                        if ((fuelStDetail.merchantDiscountVOList == null) || fuelStDetail.merchantDiscountVOList.isEmpty()) {
                            if (fuelStDetail.stationVO.enabled) {
                                llHuodongs.setVisibility(View.VISIBLE);
                            } else {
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
                                huodongAdapter = new FuelHuodongAdapter(FuelStationDetailActivity.this, fuelStDetail.merchantDiscountVOList);
                                lvHuodong.setAdapter(huodongAdapter);
                            } else {
                                huodongAdapter.setDatas(fuelStDetail.merchantDiscountVOList);
                            }
                            huodongAdapter.notifyDataSetChanged();
                            //动态设置listview的高度
                            int totalHeight = 0;
                            for (int i = 0; i < huodongAdapter.getCount(); i++) {
                                View listItem = huodongAdapter.getView(i, null, lvHuodong);
                                listItem.measure(0, 0);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams huodongParams = lvHuodong.getLayoutParams();
                            huodongParams.height = totalHeight + (lvHuodong.getDividerHeight() * (lvHuodong.getCount() - 1));
                            lvHuodong.setLayoutParams(huodongParams);
                        }
                        // Returns the scroll position to the top after the list heights have
                        // changed.
                        svServerData.smoothScrollTo(0, 0);
                    } else {
                        Toast.makeText(FuelStationDetailActivity.this, "抱歉，加油站已不存在", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                // A failure only closes the dialog and shows a toast; on the first load the
                // loading bar stays visible and the content stays hidden until a later onResume
                // succeeds.
                case MSG_FUELSTDETAIL_RESPONSE_FAILURE: {
                    if (!isFinishing()) {
                        closeGifDialog();
                    }
                    Toast.makeText(FuelStationDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reached only after the address tap check or a pending navigation fix, and both
                // require a loaded stationVO with nonzero coordinates, so the dereferences here
                // depend on that order; the current position and locAddress are the origin.
                case MSG_GO_NAVI: {
                    unlockHandler.sendEmptyMessage(1000);
                    NaviUtil.naviDialog(FuelStationDetailActivity.this, mCurrentLatitude, mCurrentLongitude, locAddress, fuelStDetail.stationVO.lat, fuelStDetail.stationVO.lng, fuelStDetail.stationVO.name);
                    break;
                }
                // Only redraws distance with the same thresholds as the response branch; it
                // neither computes nor resets the value.
                case MSG_DISTANCE_CHANGED: {
                    if (distance > 0) {
                        if (distance > 1000) {
                            NumberFormat formater = NumberFormat.getNumberInstance();
                            formater.setMaximumFractionDigits(1);
                            tvDistance.setText(formater.format(distance / 1000) + "km");
                        } else {
                            NumberFormat formater = NumberFormat.getNumberInstance();
                            formater.setMaximumFractionDigits(1);
                            tvDistance.setText(formater.format(distance) + "m");
                        }
                    } else {
                        tvDistance.setText("未定位");
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuel_station_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The id and distance extras default to 0, which later mean no station and distance
        // unknown; a positive distance from the caller is kept for the whole visit, since neither
        // the response nor the first fix recomputes it.
        fuelStId = intent.getLongExtra("fuelStId", 0);
        distance = intent.getDoubleExtra("distance", 0.0d);
        name = intent.getStringExtra("name");
        if (StringUtils.isEmpty(name)) {
            name = "加油站详情";
        }
        initBack();
        setTitle(name);
        tvFuelStAddr.setCompoundDrawablePadding(5);
        tvFuelStAddr.setOnClickListener(this);
        btWeixin.setOnClickListener(this);
        btManual.setOnClickListener(this);
        btShangwuShenqing.setOnClickListener(this);
        // Both button rows stay hidden and the loading bar shows until the first successful
        // response decides which row to display.
        llJiayouAnniu.setVisibility(View.GONE);
        llShangwuShenqing.setVisibility(View.GONE);
        btJifenDuihuan.setOnClickListener(this);
        loadingbar.setVisibility(View.VISIBLE);
        svServerData.setVisibility(View.GONE);
    }

    /**
     * Replaces the station id, distance and name when the running activity is reused; the fetch
     * for the new id happens in the onResume that follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new extras rather than those of the first launch.
        setIntent(intent);
        fuelStId = intent.getLongExtra("fuelStId", 0);
        distance = intent.getDoubleExtra("distance", 0.0d);
        name = intent.getStringExtra("name");
        if (StringUtils.isEmpty(name)) {
            name = "加油站详情";
        }
        // The action bar gets the fixed default title here, not the name just read.
        getActionBar().setTitle("加油站详情");
    }

    @Override
    protected void onResume() {
        // Posted first, so a distance passed in the intent is drawn before any fix or response
        // arrives.
        handler.sendEmptyMessage(MSG_DISTANCE_CHANGED);
        if (!locationRefused) {
            requestLocationByPermissions();
        }
        // Every resume refetches the detail, so coming back from the payment, voucher or exchange
        // screens redraws the balance and lists; a zero id closes the screen instead.
        if (fuelStId != 0) {
            // A stored TOKEN selects the V2 request, which also sends the stored LOGIN_NAME as
            // mobile; an empty token uses the request that carries only the id.
            String token = PreferencesUtils.getString(this, "TOKEN", "");
            if (StringUtils.isEmpty(token)) {
                getData();
            } else {
                getDataPhone();
            }
        } else {
            Toast.makeText(FuelStationDetailActivity.this, "该加油站暂时不存在", Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Requests the station by id only. The call is bound to the activity lifecycle, errors first
     * pass through HttpResultFunction, work runs on the io scheduler and results arrive on the
     * main thread, where they are forwarded to handler as the success or failure message. The
     * catch turns exceptions thrown while building the request into the same failure message.
     */
    private void getData() {
        showGifDialog(this);
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(fuelStId));
            ApiUtils.getHycApi(this).getFuelStationDetail(map)
                    .compose(this.<StationDetailVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<StationDetailVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationDetailVO>() {
                        @Override
                        public void onNext(StationDetailVO stationDetailVO) {
                            handler.obtainMessage(MSG_FUELSTDETAIL_RESPONSE_SUCCESS, stationDetailVO).sendToTarget();
                        }

                        @Override
                        public void onError(Throwable t) {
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
     * Same pipeline as getData, but it calls getFuelStationDetailV2 and adds the stored
     * LOGIN_NAME, empty if absent, as the mobile parameter.
     */
    private void getDataPhone() {
        showGifDialog(this);
        try {
            String mobile = PreferencesUtils.getString(this, "LOGIN_NAME", "");
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(fuelStId));
            map.put("mobile", mobile);
            ApiUtils.getHycApi(this).getFuelStationDetailV2(map)
                    .compose(this.<StationDetailVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<StationDetailVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationDetailVO>() {
                        @Override
                        public void onNext(StationDetailVO stationDetailVO) {
                            handler.obtainMessage(MSG_FUELSTDETAIL_RESPONSE_SUCCESS, stationDetailVO).sendToTarget();
                        }

                        @Override
                        public void onError(Throwable t) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) {
            closeGifDialog();
        }
    }

    /**
     * Handles the points exchange started with code 256: leftPoint, 0 if absent, replaces both the
     * cached and the displayed balance before the following onResume refetches the detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 256)) {
            int total = data.getIntExtra("leftPoint", 0);
            fuelStDetail.totalPoint = total;
            tvJifenTotal.setText(String.valueOf(total));
        }
    }

    /**
     * Asks for the two location permissions together with storage and phone state, and starts
     * location only when all four are held; after a later grant of all four, EasyPermissions calls
     * this method again through the annotation.
     */
    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            requestLocation();
        } else {
            EasyPermissions.requestPermissions(this, "申请使用定位权限", LOCATION_PERM, perms);
        }
    }

    /**
     * Clears the refusal flag so that later resumes ask again, then starts location for this
     * grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        locationRefused = false;
        requestLocation();
    }

    /**
     * Marks the refusal so that onResume stops asking; only a later grant clears the flag.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        locationRefused = true;
        Toast.makeText(FuelStationDetailActivity.this, "申请定位权限失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call takes the application's client, registers this activity as its listener and resets
     * the options to bd09ll coordinates with GPS, address and device direction requested. A
     * running client is asked for a fresh fix, and a stopped one is started; in both cases the
     * result reaches onLocationResult.
     */
    private void requestLocation() {
        application = (HYCApplication) getApplication();
        mLocClient = application.mLocationClient;
        application.setOnLocationResultListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1 s scan span would report repeatedly, but onLocationResult stops the client after the
        // first fix with a usable position.
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        if ((mLocClient != null) && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        } else {
            mLocClient.start();
            Log.d(TAG, "locClient is null or not started");
        }
    }

    /**
     * Stops the shared client whenever the screen leaves the foreground; the next onResume starts
     * it again through the permission check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * The WeChat, manual pay and points actions need a stored TOKEN; without one they show a toast
     * and open LoginActivity with LOGINTYPE 5.
     */
    @Override
    public void onClick(View v) {
        if (isClick) {
            return;
        }
        isClick = true;
        // The token is read once here and shared by every branch below.
        String token = PreferencesUtils.getString(getApplicationContext(), "TOKEN");
        switch (v.getId()) {
            case R.id.bt_back: {
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;
            }
            // Logs an analytics event through TCAgent, then opens the QR scanner with its title
            // and tip extras.
            case R.id.tv_right: {
                unlockHandler.sendEmptyMessage(1000);
                TCAgent.onEvent(this, "扫码付款", "扫码付款");
                Intent intent = new Intent(this, QRCodeActivity.class);
                intent.putExtra("title", "扫码支付");
                intent.putExtra("tips", "请扫描安途加油二维码");
                startActivity(intent);
                break;
            }
            case R.id.bt_weixin: {
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    unlockHandler.sendEmptyMessage(1000);
                    // With a token but no loaded detail, the tap does nothing beyond the release
                    // already posted above.
                    if ((fuelStDetail != null) && (fuelStDetail.stationVO != null)) {
                        if (fuelStDetail.stationVO.enabled) {
                            MyAlertDialog dialog = new MyAlertDialog(this).builder();
                            dialog.setTitle("温馨提示").setMsg("是否跳转到微信进行支付？", Gravity.CENTER);
                            dialog.setCancelable(false);
                            // The 确定 label sits on the negative button and performs the launch,
                            // while the 取消 positive button has an empty listener; the launch
                            // targets the WeChat launcher activity by component name in a new
                            // task, and any exception, such as the app not being installed, ends
                            // in a toast.
                            dialog.setNegativeButton("确定",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = new Intent();
                                                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                                intent.setAction(Intent.ACTION_MAIN);
                                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setComponent(cmp);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                Log.e("wjzwjz",e.getMessage());
                                                Toast.makeText(FuelStationDetailActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }
                            );
                            dialog.setPositiveButton("取消",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }
                            );
                            dialog.show();
                        } else {
                            Toast.makeText(FuelStationDetailActivity.this, "抱歉，该加油站暂未合作", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                break;
            }
            case R.id.bt_manual: {
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    unlockHandler.sendEmptyMessage(1000);
                    if ((fuelStDetail != null) && (fuelStDetail.stationVO != null)) {
                        if (fuelStDetail.stationVO.enabled) {
                            // Opens FuelChargingActivity with the station id and from set to
                            // manual.
                            Intent intent = new Intent(this, FuelChargingActivity.class);
                            intent.putExtra("fuelStId", fuelStDetail.stationVO.id);
                            intent.putExtra("from", "manual");
                            startActivity(intent);
                        } else {
                            Toast.makeText(FuelStationDetailActivity.this, "抱歉，该加油站暂未合作", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        return;
                    }
                }
                break;
            }
            case R.id.bt_shangwu_shenqing: {
                unlockHandler.sendEmptyMessage(1000);
                // Opens the station application form in WebviewActivity with its title and form
                // address.
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "申请开通安途智慧加油站");
                intent.putExtra("url", "https://forms.example/f/station-apply");
                startActivity(intent);
                break;
            }
            // The tap needs a loaded station with nonzero coordinates, and otherwise it only
            // releases the click; with a known own position it posts MSG_GO_NAVI, which releases
            // the click itself.
            case R.id.tv_fuel_st_addr: {
                if ((fuelStDetail == null) || (fuelStDetail.stationVO == null) || (fuelStDetail.stationVO.lat == 0) || (fuelStDetail.stationVO.lng == 0)) {
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }
                //如果之前未定位导航时定位一下，确保定位一次
                if ((mCurrentLatitude == 0) || (mCurrentLongitude == 0)) {
                    isNaviLoc = true;
                    unlockHandler.sendEmptyMessage(1000);
                    requestLocationByPermissions();
                } else {
                    /*
                     * 以导航方式展现
                     */
                    handler.sendEmptyMessage(MSG_GO_NAVI);
                }
                break;
            }
            // Checks run in order: login, a loaded station with pointUseEnabled, then a positive
            // totalPoint; only then is JifenDuihuanActivity started with code 256, whose result
            // onActivityResult reads.
            case R.id.bt_jifen_duihuan: {
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("LOGINTYPE", "5");
                    startActivity(intent);
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    if ((fuelStDetail == null) || (fuelStDetail.stationVO == null) || !fuelStDetail.stationVO.pointUseEnabled) {
                        Toast.makeText(this, "抱歉，该加油站暂未开通积分兑换", Toast.LENGTH_SHORT).show();
                        unlockHandler.sendEmptyMessage(1000);
                        return;
                    }
                    if (fuelStDetail.totalPoint <= 0) {
                        Toast.makeText(FuelStationDetailActivity.this, "抱歉，您在该加油站的积分为0，不能兑换", Toast.LENGTH_SHORT).show();
                        unlockHandler.sendEmptyMessage(1000);
                        return;
                    }
                    //点击积分兑换
                    TCAgent.onEvent(this, "点击积分兑换", "点击积分兑换");
                    Intent intent = new Intent(FuelStationDetailActivity.this, JifenDuihuanActivity.class);
                    intent.putExtra("stationId", fuelStDetail.stationVO.id);
                    intent.putExtra("jifenExchangeDes", fuelStDetail.stationVO.pointExchangeDes);
                    intent.putExtra("jifenTotal", fuelStDetail.totalPoint);
                    startActivityForResult(intent, 256);
                    unlockHandler.sendEmptyMessage(1000);
                }
                break;
            }
            default: {
                unlockHandler.sendEmptyMessage(1000);
                break;
            }
        }
    }

    /**
     * Saves the fix and handles only the first result. If a distance was already known it is just
     * redrawn, and if the station is already loaded the distance is computed from it. A later fix,
     * after a pending navigation tap, opens navigation. The client is stopped after every fix
     * with a usable position; a fix without one is ignored.
     */
    @Override
    public void onLocationResult(BDLocation location) {
        if (location == null) {
            return;
        }
        // If either coordinate equals Double.MIN_VALUE the fix carries no position, so the stored
        // position and isFirstLoc stay unchanged and the client keeps running.
        if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
            return;
        }
        mCurrentLatitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();
        locAddress = location.getAddrStr();
        if (isFirstLoc) {
            isFirstLoc = false;
            /*
             * 如果是据油站实际距离，在此计算赋值
             */
            if (distance > 0) {
                handler.sendEmptyMessage(MSG_DISTANCE_CHANGED);
            } else {
                // If the response has not arrived yet, nothing is computed here; the success
                // branch of handler later computes the distance from the position stored above.
                if ((fuelStDetail != null) && (fuelStDetail.stationVO != null) && (fuelStDetail.stationVO.lat != 0) && (fuelStDetail.stationVO.lng != 0)) {
                    LatLng startLatLng = new LatLng(fuelStDetail.stationVO.lat, fuelStDetail.stationVO.lng);
                    LatLng endLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
                    distance = DistanceUtil.getDistance(startLatLng, endLatLng);
                    handler.sendEmptyMessage(MSG_DISTANCE_CHANGED);
                }
            }
        } else if (isNaviLoc) {
            isNaviLoc = false;
            handler.sendEmptyMessage(MSG_GO_NAVI);
        }
        //定位不要反复进行，有需求时再打开，否则非常耗电～_～！！！
        //不定位注销掉应该
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Renders one tile per fuel grade in the horizontal strip, and every tile gets the same width
     * computed in convert.
     */
    private class FuelCategoryAdapter extends CommonAdapter<GasVO> {

        /**
         * Display density for converting dp to px and the screen width in px, both captured once
         * when the adapter is built.
         */
        private float scale;
        private int width;

        public FuelCategoryAdapter(Context context, List<GasVO> datas) {
            super(context, R.layout.adapter_fuel_category_list_item, datas);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            scale = getResources().getDisplayMetrics().density;
            width = dm.widthPixels;
        }

        /**
         * Replaces the contents in place, and creates the list first when the base class field is
         * still null.
         */
        public void setDatas(List<GasVO> datas) {
            if (mDatas == null) {
                mDatas = new ArrayList<GasVO>();
            }
            mDatas.clear();
            mDatas.addAll(datas);
        }

        @Override
        protected void convert(ViewHolder holder, GasVO item, int position) {
            ImageView categoryName = (ImageView) holder.getView(R.id.tv_fuel_category_name);
            // Only these five grade names get an icon; any other name leaves the ImageView
            // unchanged.
            if ("0#".equals(item.name)) {
                categoryName.setImageResource(R.drawable.ic_youhao_0_blue);
            } else if ("90#(京89)".equals(item.name)) {
                categoryName.setImageResource(R.drawable.ic_youhao_90_blue);
            } else if ("93#(京92)".equals(item.name)) {
                categoryName.setImageResource(R.drawable.ic_youhao_92_blue);
            } else if ("97#(京95)".equals(item.name)) {
                categoryName.setImageResource(R.drawable.ic_youhao_95_blue);
            } else if ("98#".equals(item.name)) {
                categoryName.setImageResource(R.drawable.ic_youhao_98_blue);
            }
            // A price of "-" is shown as it is; any other string is passed with 100 to
            // MathUtils.scale2Long2Double and suffixed with 元/升.
            if ("-".equals(item.price)) {
                holder.setText(R.id.tv_fuel_category_price, "-");
            } else {
                holder.setText(R.id.tv_fuel_category_price, MathUtils.scale2Long2Double(item.price, 100) + "元/升");
            }
            /*
             * 使每个item块的宽度相同
             */
            LinearLayout rootItem = (LinearLayout) holder.getView(R.id.root_fuel_category_item);
            ViewGroup.LayoutParams rootParams = rootItem.getLayoutParams();
            // 24 dp is converted to whole pixels with rounding and the remaining width is split
            // evenly: on a 1080 px screen with density 3 and 4 grades, psw = (int) 72.5 = 72 and
            // each tile is (1080 - 72) / 4 = 252 px.
            int psw = (int) ((24 * scale) + 0.5f);
            rootParams.width = (width - psw) / getCount();
            rootItem.setLayoutParams(rootParams);
        }
    }

    /**
     * Renders each purchasable voucher with its face value struck through and the amount to pay,
     * both formatted by MathUtils.scale2Long2Double with 100.
     */
    private class FuelVoucherAdapter extends CommonAdapter<DaijinquanVO> {

        public FuelVoucherAdapter(Context context, List<DaijinquanVO> datas) {
            super(context, R.layout.adapter_fuel_st_detail_voucher_list_item, datas);
        }

        public void setDatas(List<DaijinquanVO> datas) {
            if (mDatas == null) {
                mDatas = new ArrayList<DaijinquanVO>();
            }
            mDatas.clear();
            mDatas.addAll(datas);
        }

        @Override
        protected void convert(ViewHolder holder, final DaijinquanVO item, int position) {
            TextView fuelCategory = (TextView) holder.getView(R.id.tv_fuel_category);
            fuelCategory.setText(item.gasValueName + "号油");
            holder.setText(R.id.tv_fuel_voucher_price, MathUtils.scale2Long2Double(item.mianzhi, 100) + "元代金券");
            TextView oriPrice = (TextView) holder.getView(R.id.tv_fuel_voucher_ori_price);
            oriPrice.setText("￥" + MathUtils.scale2Long2Double(item.mianzhi, 100));
            oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.setText(R.id.tv_fuel_voucher_dis_price, "￥" + MathUtils.scale2Long2Double(item.xuzhifu, 100));
            LinearLayout rootVoucher = (LinearLayout) holder.getView(R.id.ll_fuel_voucher);
            rootVoucher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            Button buyVoucher = (Button) holder.getView(R.id.bt_buy);
            // Login is checked at tap time. When logged in, the tap passes the voucher as a
            // Parcelable under voucher, plus the station name, avatar and brand, to
            // FuelVoucherPayActivity. fuelStDetail is set here because this adapter is only
            // created and filled in the success branch of handler.
            buyVoucher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = PreferencesUtils.getString(FuelStationDetailActivity.this, "TOKEN");
                    if (TextUtils.isEmpty(token)) {
                        Toast.makeText(FuelStationDetailActivity.this, "您未登录，请登录后再操作", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(FuelStationDetailActivity.this, LoginActivity.class);
                        intent.putExtra("LOGINTYPE", "5");
                        startActivity(intent);
                        unlockHandler.sendEmptyMessage(1000);
                    } else {
                        Intent intent = new Intent(FuelStationDetailActivity.this, FuelVoucherPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("voucher", item);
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

    /**
     * Lists discount activity texts; tapping a row logs an analytics event and shows the full text
     * in a cancelable dialog.
     */
    private class FuelHuodongAdapter extends CommonAdapter<MerchantDiscountVO> {

        public FuelHuodongAdapter(Context context, List<MerchantDiscountVO> datas) {
            super(context, R.layout.adapter_fuel_st_detail_huodong_list_item, datas);
        }

        public void setDatas(List<MerchantDiscountVO> datas) {
            if (mDatas == null) {
                mDatas = new ArrayList<MerchantDiscountVO>();
            }
            mDatas.clear();
            mDatas.addAll(datas);
        }

        @Override
        protected void convert(ViewHolder holder, final MerchantDiscountVO item, int position) {
            // Null or empty content is written as an empty string, so the row text is set on every
            // bind.
            if (StringUtils.isEmpty(item.content)) {
                holder.setText(R.id.tv_fuel_huodong, "");
            } else {
                holder.setText(R.id.tv_fuel_huodong, item.content);
            }
            LinearLayout rootHuodong = (LinearLayout) holder.getView(R.id.root_huodong_item);
            rootHuodong.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(FuelStationDetailActivity.this, "查看优惠活动");
                    MyAlertDialog dialog = new MyAlertDialog(FuelStationDetailActivity.this).builder();
                    dialog.setTitle("活动详情").setMsg(item.content);
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
        }
    }
}
