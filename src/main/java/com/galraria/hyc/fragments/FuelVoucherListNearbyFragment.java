/*
 * Shows a paged list of nearby fuel stations, each with its vouchers, filtered by fuel grade,
 * brand and distance from the device's location. When the view is created, the fragment asks for
 * location permissions and then requests fixes through the application's shared LocationClient.
 * The first usable fix starts the list's autoRefresh, and a refresh calls getData with the saved
 * coordinates, filter codes and page. Results come back on the main thread as messages to
 * mHandler, which splits each station's vouchers, replaces or appends the list depending on flag,
 * and switches between the loading, list and empty views. Three toggle buttons open popup menus
 * built by initExpandView. Picking an entry stores its code and reloads from page one.
 */
package com.galraria.hyc.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galraria.hyc.HYCApplication;
import com.galraria.hyc.R;
import com.galraria.hyc.activitys.FuelStationDetailActivity;
import com.galraria.hyc.activitys.FuelVoucherDetailActivity;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.DaijinquanVO;
import com.galraria.hyc.http.model.NearDaijinquanItemVO;
import com.galraria.hyc.http.model.NearDaijinquanListVO;
import com.galraria.hyc.listener.CityDisplayListener;
import com.galraria.hyc.utils.ActivityUtil;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.expandtab.ViewLeft;
import com.galraria.hyc.view.expandtab.ViewRight;
import com.galraria.hyc.view.listview.InnerListView;
import com.galraria.hyc.view.listview.XListView;
import com.galraria.hyc.view.popup.Solve7PopupWindow;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Besides the fragment lifecycle, it listens for clicks and checked changes on the filter bar,
 * receives the application's location results and handles the XListView's refresh and load-more
 * events.
 */
public class FuelVoucherListNearbyFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, HYCApplication.OnLocationResultListener, XListView.IXListViewListener {
    /**
     * request code for location permission request.
     *
     * @see #requestLocationByPermissions()
     */
    private static final int LOCATION_PERM = 77;
    /**
     * What codes for mHandler: success carries the NearDaijinquanListVO in obj, and failure is
     * sent from every error path of getData.
     */
    private static final int MSG_GETVOUCHERS_SUCCESS = 101;
    private static final int MSG_GETVOUCHERS_FAILURE = 102;
    private HYCApplication application;
    private View contentView;
    private FuelStAdapter voucherAdapter;
    /**
     * Stations shown so far across all loaded pages. A refresh (flag 0) clears it before adding,
     * and a load-more (flag 1) appends. The adapter keeps its own copy, updated through setMDatas.
     */
    private ArrayList<NearDaijinquanItemVO> vouchers = new ArrayList<NearDaijinquanItemVO>();

    /**
     * Host activity, cast in onAttach and used once the activity is created.
     */
    private CityDisplayListener cityDisplayListener;
    /**
     * One-based page number sent as "page". Every refresh resets it to 1, load-more moves it
     * forward, and a failed or dropped load-more moves it back.
     */
    private int page = 1;
    private XListView mListView;
    private LinearLayout noResultLayout;
    /**
     * True while the last page was full (10 or more stations), which keeps pull-to-load enabled.
     */
    private boolean needToLoad = true;
    /**
     * Kind of the request in flight, copied from getData's argument. 0 replaces the list, and 1
     * appends and lets a failure step page back.
     */
    private int flag = 0;
    /**
     * 弹出的二级菜单视图
     */
    private Map<String, View> mViewArray = new HashMap<String, View>();

    /**
     * Filter bar rows used as popup anchors. llFuelCategory also supplies the on-screen position
     * from which every popup's height is worked out.
     */
    private LinearLayout llFuelCategory, llPinpai, llDistance;
    private ToggleButton tbPinpai, tbFuelCategory, tbDistance;
    private ViewLeft fuelCategoryView;
    private ViewRight pinpaiView, distanceView;
    /**
     * Each filter keeps two parallel lists, display labels and the codes sent to the server, so
     * the same index links a label to its code.
     */
    private List<String> fuelCategoryValues = new ArrayList<String>();
    private List<String> fuelCategoryItems = new ArrayList<String>();
    /**
     * Selected codes for the three filters. An empty value or "-1" is replaced in initExpandView
     * by the first code in its list, and getData sends them as "gasValue", "pinpai" and
     * "distance".
     */
    private String defaultFuelCategory = "";
    private List<String> pinpaiValues = new ArrayList<String>();
    private List<String> pinpaiItems = new ArrayList<String>();
    private String defaultPinpai = "";
    private List<String> distanceValues = new ArrayList<String>();
    private List<String> distanceItems = new ArrayList<String>();
    private String defaultDistance = "";
    /**
     * Each popup is created on the first open of its menu and reused afterwards. Opening one popup
     * closes the other two.
     */
    private Solve7PopupWindow popupWindowFuelCategory, popupWindowPinpai, popupWindowDistance;
    /**
     * Screen size in pixels, read in onCreateView before initExpandView uses it to size the popups
     * and their content.
     */
    private int displayWidth, displayHeight;

    /**
     * Client owned by the application object, fetched in requestLocation.
     */
    private LocationClient mLocClient;
    /**
     * Guard against overlapping requests. It is set when getData sends a request and cleared in
     * each subscriber callback, in the catch block and in onStop.
     */
    private boolean isRefreshing = false;
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Coordinates of the last usable fix. They stay 0 until one arrives and are sent as "lat" and
     * "lnt".
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    /**
     * Fades images in only on their first display; see AnimateFirstDisplayListener.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Handles the no-network case, a refused location permission and a first fix without a
     * usable position apart from mHandler, so it can run before any request is made.
     */
    private Handler queryErrorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only code 200 is acted on; callers send 200 when there is no network, no location
            // permission or no usable first fix.
            if (msg.what != 200)
                return;
            super.handleMessage(msg);
            // Turns pull-to-load off and swaps the spinner for the content area with the empty
            // layout, which can be tapped to retry through onClick.
            needToLoad = false;
            contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
            contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.VISIBLE);
            // Ends any header or footer animation the list had started.
            mListView.stopLoadMore();
            mListView.stopRefresh();
            unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            return;
        }

    };

    /**
     * Applies request results on the main thread. MSG_GETVOUCHERS_SUCCESS builds the new station
     * rows, merges them into vouchers and updates the views. MSG_GETVOUCHERS_FAILURE keeps the
     * current rows, rolls back a load-more page and shows the empty layout only if nothing is
     * loaded.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == MSG_GETVOUCHERS_SUCCESS) {
                super.handleMessage(msg);
                NearDaijinquanListVO response = (NearDaijinquanListVO) msg.obj;
                ArrayList<NearDaijinquanItemVO> tmp_vouchers = new ArrayList<NearDaijinquanItemVO>();
                NearDaijinquanItemVO daijinquanItemVO;
                int size = response.list.size();
                for (int i = 0; i < size; i++) {
                    daijinquanItemVO = response.list.get(i);
                    // Each station shows its first voucher at once and holds the rest back for the
                    // More button. For example, a list of 3 vouchers gives nowList [v0] and
                    // storeList [v1, v2]. Both lists are cleared first, so handling the same item
                    // twice does not duplicate entries.
                    if (daijinquanItemVO.list.size() > 1) {
                        int pop_size = daijinquanItemVO.list.size();
                        // 将除第一个后的元素做缓存list的加入操作。
                        daijinquanItemVO.nowList.clear();
                        daijinquanItemVO.storeList.clear();
                        for (int j = 0; j < pop_size; j++) {
                            if (j == 0) {
                                daijinquanItemVO.nowList.add(daijinquanItemVO.list.get(j));
                            } else {
                                daijinquanItemVO.storeList.add(daijinquanItemVO.list.get(j));
                            }
                        }
                    } else {
                        // With zero or one voucher, all of them go to nowList and storeList is
                        // left untouched. The More button stays hidden while storeList is empty.
                        daijinquanItemVO.nowList.addAll(daijinquanItemVO.list);
                    }
                    tmp_vouchers.add(daijinquanItemVO);
                }

                // A page of fewer than 10 stations is taken as the last one. For example, 7
                // stations turn pull-to-load off, while 10 keep it on.
                if (tmp_vouchers.size() < 10) {
                    needToLoad = false;
                } else {
                    needToLoad = true;
                }
                // flag 0 (refresh) replaces the list, and flag 1 (load-more) appends to it.
                if (flag == 0) {
                    vouchers.clear();
                }
                vouchers.addAll(tmp_vouchers);
                mListView.setVisibility(View.VISIBLE);
                // onCreateView always creates the adapter, so normally the else branch runs and
                // copies vouchers into the adapter's own list.
                if (voucherAdapter == null) {
                    voucherAdapter = new FuelStAdapter(getActivity(), vouchers);
                    mListView.setAdapter(voucherAdapter);
                } else {
                    voucherAdapter.setMDatas(vouchers);
                }
                voucherAdapter.notifyDataSetChanged();

                // An empty result swaps the list for the no-result layout, which can be tapped to
                // retry.
                if (vouchers == null || vouchers.isEmpty()) {
                    //无数据展示图片
                    mListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                }

                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                // Sends code 1000 to unlockHandler one second later, as every path that ends a
                // load does.
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                if (needToLoad)
                    mListView.setPullLoadEnable(true);
                else
                    mListView.setPullLoadEnable(false);
                finishLoad();
            } else if (msg.what == MSG_GETVOUCHERS_FAILURE) {
                // Only a load-more advanced page before sending, so only then is it stepped back.
                // The page > 1 check keeps it from dropping below 1.
                if (flag == 1 && page > 1) {
                    page--;
                }
                // Stations already loaded stay on screen after a failure. The empty layout appears
                // only when there are none.
                if (vouchers.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                finishLoad();
            }
        }

    };

    /**
     * The inflated view is cached in contentView and reused when the fragment's view is created
     * again. A view can have only one parent, so the cached view is removed from its old container
     * first. Location is requested again in both cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            //权限问题
            requestLocationByPermissions();
            return contentView;
        }

        // Initial list state: pull-to-refresh is on, load-more stays off until a full page
        // arrives, auto-load is on, and this fragment is the listener. The spinner shows until the
        // first result or error.
        contentView = inflater.inflate(R.layout.fragment_fuel_voucher_list_nearby, container,
                false);
        mListView = (XListView) contentView.findViewById(R.id.lv_vouchers);
        // 设置listview
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        // A freshly inflated view starts with an empty station list and a new adapter over a copy
        // of it.
        vouchers = new ArrayList<NearDaijinquanItemVO>();
        voucherAdapter = new FuelStAdapter(getActivity(), vouchers);
        mListView.setAdapter(voucherAdapter);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.no_result_layout);
        noResultLayout.setOnClickListener(this);

        llPinpai = (LinearLayout) contentView.findViewById(R.id.ll_pinpai_selected);
        tbPinpai = (ToggleButton) contentView.findViewById(R.id.tb_pinpai_selected);
        tbPinpai.setOnCheckedChangeListener(this);
        llFuelCategory = (LinearLayout) contentView
                .findViewById(R.id.ll_fuel_category_selected);
        tbFuelCategory = (ToggleButton) contentView
                .findViewById(R.id.tb_fuel_category_selected);
        tbFuelCategory.setOnCheckedChangeListener(this);
        llDistance = (LinearLayout) contentView.findViewById(R.id.ll_distance_selected);
        tbDistance = (ToggleButton) contentView.findViewById(R.id.tb_distance_selected);
        tbDistance.setOnCheckedChangeListener(this);

        // These sizes must be read before initExpandView, which sizes the popup content from
        // displayHeight.
        displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);

        initExpandView();

        // Without a network the error state is shown right away, but the permission and location
        // steps below still run.
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            queryErrorHandler.sendEmptyMessage(200);
        }

        //权限问题
        requestLocationByPermissions();
        return contentView;
    }


    /**
     * EasyPermissions invokes this method again once every permission of request LOCATION_PERM is
     * granted. If all four permissions are already held, location is requested at once. Otherwise
     * the system dialog is shown with the rationale text.
     */
    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {
        // Both location permissions plus external storage and phone state. All four must be held
        // before location starts.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            requestLocation();
        } else {
            EasyPermissions.requestPermissions(this, "申请使用定位权限",
                    LOCATION_PERM, perms);
        }
    }


    /**
     * Permission callback that starts the location request after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        requestLocation();
    }

    /**
     * Any refusal shows a toast and the error state, so the spinner does not stay on screen
     * without a location.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getActivity(), "申请定位权限失败",
                Toast.LENGTH_SHORT).show();
        queryErrorHandler.sendEmptyMessage(200);
    }

    /**
     * 定位
     */
    public void requestLocation() {
        // Registers this fragment as the application's location listener, so onLocationResult
        // receives the fixes.
        application = (HYCApplication) getActivity().getApplication();
        mLocClient = application.mLocationClient;
        application.setOnLocationResultListener(this);

        // Options: GPS on, coordinate type "bd09ll", and device direction and address included in
        // results.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms would give repeated fixes, but onLocationResult stops the client
        // after the first result with a usable position.
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // A client that is already running is asked for a new fix. Otherwise it is started, which
        // begins fixing at the set scan span.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        } else {
            mLocClient.start();
        }
    }

    /**
     * 初始化筛选类型Views
     */
    private void initExpandView() {
        // Builds the three popup contents and stores them in mViewArray under "0" (fuel grade),
        // "1" (brand) and "2" (distance), the keys onCheckedChanged reads. Content height is 53%
        // of the screen height. For example, a 1920-pixel screen gives (int)(1920 * 0.53) = 1017
        // pixels.
        mViewArray = new HashMap<String, View>();
        double displayHeightD = displayHeight;
        int popupHeight = (int) (displayHeightD * 0.53);// 写死了吧ListPopupWindow的高度

        fuelCategoryItems = new ArrayList<String>();
        fuelCategoryItems.add("全部油品");
        fuelCategoryItems.add("90#(京89)");
        fuelCategoryItems.add("93#(京92)");
        fuelCategoryItems.add("97#(京95)");
        fuelCategoryItems.add("98#");
        fuelCategoryItems.add("0#");
        fuelCategoryValues = new ArrayList<String>();
        fuelCategoryValues.add("all");
        fuelCategoryValues.add("G8990");
        fuelCategoryValues.add("G9293");
        fuelCategoryValues.add("G9597");
        fuelCategoryValues.add("G98");
        fuelCategoryValues.add("G0");

        // An empty or "-1" selection falls back to "all", and the button shows the matching label.
        if (StringUtils.isEmpty(defaultFuelCategory) || "-1".equals(defaultFuelCategory)) {
            defaultFuelCategory = "all";
            tbFuelCategory.setText("全部油品");
        }
        // popupwindow view
        fuelCategoryView = new ViewLeft(getActivity(), fuelCategoryItems,
                fuelCategoryValues, defaultFuelCategory);
        // The wrapper fills the popup, and a tap on its own area closes the open popup through
        // onPressBack.
        RelativeLayout mRelativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        rl.leftMargin = 0;
        rl.rightMargin = 0;
        mRelativeLayout.addView(fuelCategoryView, rl);
        if (mRelativeLayout.getParent() != null) {
            ((ViewGroup) mRelativeLayout.getParent())
                    .removeView(mRelativeLayout);
        }
        mRelativeLayout.setBackgroundColor(getResources().getColor(
                R.color.popup_main_background));
        // 点击空白区域隐藏PopupWindow
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        mViewArray.put("0", mRelativeLayout);

        pinpaiItems = new ArrayList<String>();
        pinpaiItems.add("全部品牌");
        pinpaiItems.add("中石化");
        pinpaiItems.add("中石油");
        pinpaiItems.add("中海油");
        pinpaiItems.add("壳牌");
        pinpaiItems.add("其他");
        pinpaiValues = new ArrayList<String>();
        pinpaiValues.add("all");
        pinpaiValues.add("Zhongshihua");
        pinpaiValues.add("Zhongshiyou");
        pinpaiValues.add("Zhonghaiyou");
        pinpaiValues.add("Qiaopai");
        pinpaiValues.add("Qita");
        if (StringUtils.isEmpty(defaultPinpai) || "-1".equals(defaultPinpai)) {
            defaultPinpai = "all";
            tbPinpai.setText("全部品牌");
        }
        // Brand menu, built the same way as the fuel grade menu but with ViewRight.
        pinpaiView = new ViewRight(getActivity(), pinpaiItems, pinpaiValues, defaultPinpai);
        mRelativeLayout = new RelativeLayout(getActivity());
        rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                popupHeight);
        rl.leftMargin = 0;
        rl.rightMargin = 0;
        mRelativeLayout.addView(pinpaiView, rl);
        if (mRelativeLayout.getParent() != null) {
            ((ViewGroup) mRelativeLayout.getParent())
                    .removeView(mRelativeLayout);
        }
        mRelativeLayout.setBackgroundColor(getResources().getColor(
                R.color.popup_main_background));
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        mViewArray.put("1", mRelativeLayout);

        // Distance codes are in meters. "0" is the code paired with the label 全城 and is the
        // default.
        distanceItems = new ArrayList<String>();
        distanceItems.add("1000米");
        distanceItems.add("3000米");
        distanceItems.add("5000米");
        distanceItems.add("全城");
        distanceValues = new ArrayList<String>();
        distanceValues.add("1000");
        distanceValues.add("3000");
        distanceValues.add("5000");
        distanceValues.add("0");
        if (StringUtils.isEmpty(defaultDistance) || "-1".equals(defaultDistance)) {
            defaultDistance = "0";
            tbDistance.setText("全城");
        }
        distanceView = new ViewRight(getActivity(), distanceItems, distanceValues,
                defaultDistance);
        mRelativeLayout = new RelativeLayout(getActivity());
        rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                popupHeight);
        rl.leftMargin = 0;
        rl.rightMargin = 0;
        mRelativeLayout.addView(distanceView, rl);
        if (mRelativeLayout.getParent() != null) {
            ((ViewGroup) mRelativeLayout.getParent())
                    .removeView(mRelativeLayout);
        }
        mRelativeLayout.setBackgroundColor(getResources().getColor(
                R.color.popup_main_background));
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        mViewArray.put("2", mRelativeLayout);

        // Each menu passes its selection to onRefresh together with its menu index: 0, 1 or 2.
        fuelCategoryView.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(String showText, String value) {
                onRefresh(0, value);
            }
        });
        pinpaiView.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String showText, String value) {
                onRefresh(1, value);
            }
        });
        distanceView.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String showText, String value) {
                onRefresh(2, value);
            }
        });
    }

    /**
     * Applies a menu choice. It puts the chosen text on that menu's button and closes and unchecks
     * its popup, then maps the text to a code by its index in the label list. For example,
     * "93#(京92)" is index 2 of fuelCategoryItems, so defaultFuelCategory becomes "G9293". The
     * stored code is what the next getData sends, and the list's autoRefresh is started as after
     * the first location fix.
     */
    private void onRefresh(int selectedView, String value) {
        if (0 == selectedView) {
            tbFuelCategory.setText(value);
            if (popupWindowFuelCategory != null
                    && popupWindowFuelCategory.isShowing()) {
                popupWindowFuelCategory.dismiss();
                tbFuelCategory.setChecked(false);
            }
            defaultFuelCategory = fuelCategoryValues.get(fuelCategoryItems.indexOf(value));
        } else if (1 == selectedView) {
            tbPinpai.setText(value);
            if (popupWindowPinpai != null && popupWindowPinpai.isShowing()) {
                popupWindowPinpai.dismiss();
                tbPinpai.setChecked(false);
            }
            defaultPinpai = pinpaiValues.get(pinpaiItems.indexOf(value));
        } else if (2 == selectedView) {
            tbDistance.setText(value);
            if (popupWindowDistance != null && popupWindowDistance.isShowing()) {
                popupWindowDistance.dismiss();
                tbDistance.setChecked(false);
            }
            defaultDistance = distanceValues.get(distanceItems.indexOf(value));
        }
        mListView.autoRefresh();
    }

    // 刷新完成的方法
    private void finishLoad() {
        // Stops both the pull-to-refresh header and the load-more footer, whichever is running.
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

    /**
     * The host activity must implement CityDisplayListener, or this cast throws ClassCastException
     * when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cityDisplayListener = (CityDisplayListener) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on cityDisplayListener having been set in onAttach, which runs earlier in the
        // lifecycle.
        cityDisplayListener.display(false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Clears isRefreshing so that a request still running when the fragment stops does not make
     * getData drop the next one. Also closes any open popup and unchecks its button.
     */
    @Override
    public void onStop() {
        super.onStop();
        isRefreshing = false;
        if (popupWindowPinpai != null && popupWindowPinpai.isShowing()) {
            popupWindowPinpai.dismiss();
            tbPinpai.setChecked(false);
        }
        if (popupWindowFuelCategory != null
                && popupWindowFuelCategory.isShowing()) {
            popupWindowFuelCategory.dismiss();
            tbFuelCategory.setChecked(false);
        }
        if (popupWindowDistance != null && popupWindowDistance.isShowing()) {
            popupWindowDistance.dismiss();
            tbDistance.setChecked(false);
        }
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
     * Sends one page request with the current coordinates, filters and page. flag is 0 for refresh
     * and 1 for load-more, and it is copied to the field so mHandler knows whether to replace or
     * append. Every outcome posts to mHandler: success only when the response exists and its
     * resultCode is "1", failure otherwise.
     */
    private void getData(final int flag) {
        try {
            // With no network, a load-more undoes its page step and the error state is shown
            // without sending anything.
            if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
                if (flag == 1) {
                    page--;
                }
                queryErrorHandler.sendEmptyMessage(200);
                return;
            }
            // Only one request runs at a time; a second call is dropped, releases the tap lock and
            // steps a load-more page back.
            if (isRefreshing) {
                if (flag == 1) {
                    page--;
                }
                unlockHandler.sendEmptyMessage(1000);
                return;
            }
            this.flag = flag;
            isRefreshing = true;
            // Coordinates are 0 until the first usable fix, and the three filter values come from
            // the menu selections.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("lnt", String.valueOf(mCurrentLongitude));
            params.put("lat", String.valueOf(mCurrentLatitude));
            params.put("distance", defaultDistance);
            params.put("gasValue", String.valueOf(defaultFuelCategory));
            params.put("pinpai", defaultPinpai);
            params.put("page", String.valueOf(page));
            // The call runs on the IO scheduler and delivers to the main thread. onErrorResumeNext
            // hands any upstream error to HttpResultFunction to supply a replacement stream.
            ApiUtils.getHycApi(getActivity())
                    .getNearVoucherList(params)
                    .compose(bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<NearDaijinquanListVO>() {
                        @Override
                        public void onNext(NearDaijinquanListVO response) {
                            // isRefreshing is cleared before posting, so a follow-up request made
                            // from the handler is not dropped.
                            isRefreshing = false;
                            if (response == null || !"1".equals(response.resultCode)) {
                                mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, vouchers).sendToTarget();
                            } else {
                                Message msg = Message.obtain();
                                msg.what = MSG_GETVOUCHERS_SUCCESS;
                                msg.obj = response;
                                mHandler.sendMessage(msg);

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isRefreshing = false;
                            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, vouchers).sendToTarget();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        } catch (Exception e) {
            // Any exception while building or sending the request still ends in the failure
            // message, so the spinner and pull state are reset.
            isRefreshing = false;
            if (vouchers == null) {
                vouchers = new ArrayList<NearDaijinquanItemVO>();
            }
            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, vouchers).sendToTarget();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Taps are ignored while isClick is set. This method sets it, the default branch sends code
     * 1000 to unlockHandler after a second, and the retry branch leaves that to the load's
     * outcome.
     */
    @Override
    public void onClick(View v) {
        if (isClick)
            return;
        isClick = true;
        switch (v.getId()) {
            // Tapping the empty layout retries from page 1: spinner on, list visible, scroll to
            // the top and a refresh request.
            case R.id.no_result_layout:
                contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                page = 1;
                needToLoad = true;
                mListView.setSelectionFromTop(0, 0);
                getData(0);
                break;
            default:
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
        }
    }

    /**
     * Closes the first open popup, checking brand, fuel grade and distance in that order, and
     * unchecks its button. Returns true when a popup was closed and false when none was open. The
     * popup backgrounds also call it to close themselves.
     */
    public boolean onPressBack() {
        if (popupWindowPinpai != null && popupWindowPinpai.isShowing()) {
            popupWindowPinpai.dismiss();
            tbPinpai.setChecked(false);
            return true;
        } else if (popupWindowFuelCategory != null
                && popupWindowFuelCategory.isShowing()) {
            popupWindowFuelCategory.dismiss();
            tbFuelCategory.setChecked(false);
            return true;
        } else if (popupWindowDistance != null
                && popupWindowDistance.isShowing()) {
            popupWindowDistance.dismiss();
            tbDistance.setChecked(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens or closes the popup of the toggled filter button. isClick is set first, so the
     * setChecked calls below, which fire this listener again, return at once instead of toggling
     * other popups. Unchecking only closes that button's popup. Checking closes the other two
     * popups, then shows its own below its bar row. Each filter branch sends code 1000 to
     * unlockHandler with no delay.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isClick)
            return;
        isClick = true;
        // 快速点击间隔
        switch (buttonView.getId()) {
            case R.id.tb_pinpai_selected:
                if (!tbPinpai.isChecked()) {
                    if (popupWindowPinpai != null
                            && popupWindowPinpai.isShowing()) {
                        popupWindowPinpai.dismiss();
                    }
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    break;
                }
                if (mViewArray != null && !mViewArray.isEmpty()) {
                    if (popupWindowFuelCategory != null
                            && popupWindowFuelCategory.isShowing()) {
                        popupWindowFuelCategory.dismiss();
                        tbFuelCategory.setChecked(false);
                    }
                    if (popupWindowDistance != null
                            && popupWindowDistance.isShowing()) {
                        popupWindowDistance.dismiss();
                        tbDistance.setChecked(false);
                    }
                    // The popup is built on first use with the screen width and a height running
                    // from the bottom of the bar row to the bottom of the screen. For example,
                    // displayHeight 1920, llFuelCategory at y 300 and 120 tall give 1920 - 300 -
                    // 120 = 1500. It is non-focusable and outside-touchable, and later opens only
                    // swap its content.
                    View view = mViewArray.get("1");
                    if (popupWindowPinpai == null) {
                        int[] location = new int[2];
                        llFuelCategory.getLocationOnScreen(location);
                        int y = location[1];
                        int popupWindowHeight = displayHeight - y
                                - llFuelCategory.getHeight();
                        popupWindowPinpai = new Solve7PopupWindow(view,
                                displayWidth, popupWindowHeight);
                        popupWindowPinpai
                                .setAnimationStyle(R.style.PopupWindowAnimation);
                        popupWindowPinpai.setFocusable(false);
                        popupWindowPinpai.setOutsideTouchable(true);
                    } else {
                        popupWindowPinpai.setContentView(view);
                    }
                    if (!popupWindowPinpai.isShowing()) {
                        tbPinpai.setChecked(true);
                        popupWindowPinpai.showAsDropDown(llPinpai);
                    } else {
                        popupWindowPinpai.dismiss();
                        tbPinpai.setChecked(false);

                    }
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                } else {
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                }

                break;
            case R.id.tb_fuel_category_selected:
                if (!tbFuelCategory.isChecked()) {
                    if (popupWindowFuelCategory != null
                            && popupWindowFuelCategory.isShowing()) {
                        popupWindowFuelCategory.dismiss();
                    }
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    break;
                }
                if (mViewArray != null && !mViewArray.isEmpty()) {
                    if (popupWindowPinpai != null
                            && popupWindowPinpai.isShowing()) {
                        popupWindowPinpai.dismiss();
                        tbPinpai.setChecked(false);
                    }
                    if (popupWindowDistance != null
                            && popupWindowDistance.isShowing()) {
                        popupWindowDistance.dismiss();
                        tbDistance.setChecked(false);
                    }
                    // Same steps as the brand menu, with content "0", anchored below
                    // llFuelCategory.
                    View view = mViewArray.get("0");
                    if (popupWindowFuelCategory == null) {
                        int[] location = new int[2];
                        llFuelCategory.getLocationOnScreen(location);
                        int y = location[1];
                        int popupWindowHeight = displayHeight - y
                                - llFuelCategory.getHeight();
                        popupWindowFuelCategory = new Solve7PopupWindow(view,
                                displayWidth, popupWindowHeight);
                        popupWindowFuelCategory
                                .setAnimationStyle(R.style.PopupWindowAnimation);
                        popupWindowFuelCategory.setFocusable(false);
                        popupWindowFuelCategory.setOutsideTouchable(true);
                    } else {
                        popupWindowFuelCategory.setContentView(view);
                    }
                    if (!popupWindowFuelCategory.isShowing()) {
                        tbFuelCategory.setChecked(true);
                        popupWindowFuelCategory.showAsDropDown(llFuelCategory);
                    } else {
                        popupWindowFuelCategory.dismiss();
                        tbFuelCategory.setChecked(false);
                    }
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                } else {
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    break;
                }
                break;
            case R.id.tb_distance_selected:
                if (!tbDistance.isChecked()) {
                    if (popupWindowDistance != null
                            && popupWindowDistance.isShowing()) {
                        popupWindowDistance.dismiss();
                    }
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    break;
                }
                if (mViewArray != null && !mViewArray.isEmpty()) {
                    if (popupWindowFuelCategory != null
                            && popupWindowFuelCategory.isShowing()) {
                        popupWindowFuelCategory.dismiss();
                        tbFuelCategory.setChecked(false);
                    }
                    if (popupWindowPinpai != null
                            && popupWindowPinpai.isShowing()) {
                        popupWindowPinpai.dismiss();
                        tbPinpai.setChecked(false);
                    }
                    // Same steps with content "2". The height again comes from llFuelCategory's
                    // position, so all three popups share it.
                    View view = mViewArray.get("2");
                    if (popupWindowDistance == null) {
                        int[] location = new int[2];
                        llFuelCategory.getLocationOnScreen(location);
                        int y = location[1];
                        int popupWindowHeight = displayHeight - y
                                - llFuelCategory.getHeight();
                        popupWindowDistance = new Solve7PopupWindow(view,
                                displayWidth, popupWindowHeight);
                        popupWindowDistance
                                .setAnimationStyle(R.style.PopupWindowAnimation);
                        popupWindowDistance.setFocusable(false);
                        popupWindowDistance.setOutsideTouchable(true);
                    } else {
                        popupWindowDistance.setContentView(view);
                    }
                    if (!popupWindowDistance.isShowing()) {
                        tbDistance.setChecked(true);
                        popupWindowDistance.showAsDropDown(llDistance);
                    } else {
                        popupWindowDistance.dismiss();
                        tbDistance.setChecked(false);
                    }
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                } else {
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    break;
                }
                break;
            default:
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
        }
    }

    /**
     * Creates the fragment with no arguments.
     */
    public static Fragment newInstance() {
        return new FuelVoucherListNearbyFragment();
    }

    /**
     * Receives location fixes from the application. A fix whose latitude or longitude equals
     * Double.MIN_VALUE has no usable position: if it is the first fix, the error state is shown,
     * and the client is left running. A usable fix stores the coordinates and stops the client,
     * and if it is the first fix it also starts the list's autoRefresh. After an unusable first
     * fix, isFirstLoc is already false, so a later usable fix only saves coordinates for the next
     * pull.
     */
    @Override
    public void onLocationResult(BDLocation location) {
        if (location == null)
            return;
        if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
            if (isFirstLoc) {
                isFirstLoc = false;
                queryErrorHandler.sendEmptyMessage(200);
            }
            return;
        }
        mCurrentLatitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();
        if (isFirstLoc) {
            isFirstLoc = false;
            if (mListView != null) {
                mListView.autoRefresh();
            }
        }
        // 只定位一次
        mLocClient.stop();
    }

    /**
     * Pull-to-refresh restarts from page 1, scrolls to the top and requests with flag 0, so the
     * results replace the list.
     */
    @Override
    public void onRefresh() {
        page = 1;
        needToLoad = true;
        mListView.setSelectionFromTop(0, 0);
        getData(0);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. A failed or dropped load-more steps it back, so
        // the next try asks for the same page.
        page++;
        getData(1);
    }

    /**
     * 用于展示加油站代金券数据的 Adapter
     */
    private class FuelStAdapter extends CommonAdapter<NearDaijinquanItemVO> {

        /**
         * Passes the base class a copy of datas, so later changes to vouchers reach the adapter
         * only through setMDatas.
         */
        public FuelStAdapter(Context context, List<NearDaijinquanItemVO> datas) {
            super(context, R.layout.adapter_fuel_voucher_st_list_nearby_item, new ArrayList<NearDaijinquanItemVO>(datas));
        }

        /**
         * Replaces the adapter's rows with the given list, creating the backing list if it is
         * null. The caller must then call notifyDataSetChanged.
         */
        public void setMDatas(List<NearDaijinquanItemVO> mDatas) {
            if (this.mDatas == null) {
                this.mDatas = new ArrayList<NearDaijinquanItemVO>();
            }
            this.mDatas.clear();
            this.mDatas.addAll(mDatas);
        }

        /**
         * Binds one station row: name, formatted distance, a tap that opens the station detail, a
         * nested list of the shown vouchers sized to its full content, and a More button for
         * held-back vouchers.
         */
        @Override
        protected void convert(final com.galraria.hyc.adapter.abslistview.ViewHolder holder,
                               final NearDaijinquanItemVO station,
                               int position) {

            ((TextView) holder.getView(R.id.tv_fuel_st_name)).setText(station.stationName);

            // The raw distance is set first and then replaced. Above 0 it is shown in meters up to
            // 1000 and in km above that, with at most one decimal: 850 gives "850m" and 2500 gives
            // "2.5km". Zero or less shows 未定位.
            holder.setText(R.id.tv_fuel_st_distance, station.distance + "");
            if (station.distance > 0) {
                if (station.distance > 1000) {
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    // 保留一位小数
                    nf.setMaximumFractionDigits(1);

                    holder.setText(R.id.tv_fuel_st_distance, nf.format(station.distance / 1000.0) + "km");
                } else {
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    // 保留一位小数
                    nf.setMaximumFractionDigits(1);
                    holder.setText(R.id.tv_fuel_st_distance, nf.format(station.distance) + "m");
                }
            } else {
                holder.setText(R.id.tv_fuel_st_distance, "未定位");
            }

            LinearLayout llFuelSt = holder.getView(R.id.ll_fuel_st);
            llFuelSt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the station detail with its id and name.
                    Intent intent = new Intent(getActivity(), FuelStationDetailActivity.class);
                    intent.putExtra("fuelStId", station.stationId);
                    intent.putExtra("name", station.stationName);
                    startActivity(intent);
                }
            });
            InnerListView lvVouchers = holder.getView(R.id.lv_fuel_st_vouchers);
            // A new nested adapter is built from station.nowList on every bind, so it reflects
            // that list as it is at bind time.
            CommonAdapter<DaijinquanVO> vouchersAdapter = new CommonAdapter<DaijinquanVO>(mContext, R.layout.adapter_fuel_voucher_list_nearby_item, station.nowList) {

                @Override
                protected void convert(com.galraria.hyc.adapter.abslistview.ViewHolder vouchersHolder, final DaijinquanVO voucher, int position) {

                    // A voucher tap opens the voucher detail with the voucher id and the station's
                    // id, name, avatar, brand and address. Distance is passed as a string.
                    LinearLayout llFuelVoucher = vouchersHolder.getView(R.id.ll_fuel_voucher);
                    llFuelVoucher.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), FuelVoucherDetailActivity.class);
                            intent.putExtra("fuelStId", station.stationId);
                            intent.putExtra("voucherId", voucher.id);
                            intent.putExtra("fuelStName", station.stationName);
                            intent.putExtra("fuelStAvatar", station.avatar);
                            intent.putExtra("fuelStPinpai", station.pinpai);
                            intent.putExtra("fuelStAddress", station.address);
                            intent.putExtra("distance", String.valueOf(station.distance));
                            startActivity(intent);
                        }
                    });

                    ImageView ivFuelSt = (ImageView) vouchersHolder.getView(R.id.iv_fuel_st_type);

                    LinearLayout voucherLl = vouchersHolder.getView(R.id.ll_fuel_voucher);
                    // The brand code picks the icon and background. Codes not matched here,
                    // including null, get the Qita images.
                    if ("Zhongshiyou".equals(station.pinpai)) {
                        ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                        voucherLl.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongshiyou);
                    } else if ("Zhongshihua".equals(station.pinpai)) {
                        ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                        voucherLl.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongshihua);
                    } else if ("Zhonghaiyou".equals(station.pinpai)) {
                        ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                        voucherLl.setBackgroundResource(R.drawable.bg_voucher_hudu_zhonghaiyou);
                    } else if ("Qiaopai".equals(station.pinpai)) {
                        ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                        voucherLl.setBackgroundResource(R.drawable.bg_voucher_hudu_qiaopai);
                    } else if ("Zhongnengshihua".equals(station.pinpai)) {
                        ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                        voucherLl.setBackgroundResource(R.drawable.bg_voucher_hudu_zhongnengshihua);
                    } else if ("Qita".equals(station.pinpai)) {
                        ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                        voucherLl.setBackgroundResource(R.drawable.bg_voucher_hudu_qita);
                    } else {
                        ivFuelSt.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                        voucherLl.setBackgroundResource(R.drawable.bg_voucher_hudu_qita);
                    }

                    TextView tvFuelCategory = (TextView) vouchersHolder.getView(R.id.tv_fuel_category);
                    tvFuelCategory.setText(voucher.gasValueName + "号油");

                    // mianzhi is shown as the voucher title and as the struck-through price, and
                    // xuzhifu as the discounted price. Both go through MathUtils.scale2Long2Double
                    // with 100.
                    vouchersHolder.setText(R.id.tv_fuel_voucher_price, MathUtils.scale2Long2Double(voucher.mianzhi, 100) + "元代金券");
                    vouchersHolder.setText(R.id.tv_fuel_voucher_dis_price, "￥" + MathUtils.scale2Long2Double(voucher.xuzhifu, 100));

                    TextView tvFuelVoucherOriPrice = vouchersHolder.getView(R.id.tv_fuel_voucher_ori_price);
                    tvFuelVoucherOriPrice.setText("￥" + MathUtils.scale2Long2Double(voucher.mianzhi, 100));
                    // Paint.setFlags replaces the paint's other flags with STRIKE_THRU_TEXT_FLAG
                    // alone.
                    tvFuelVoucherOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                }
            };
            lvVouchers.setAdapter(vouchersAdapter);
            // Measures every nested row and sets the list's height to their sum plus the dividers
            // between them, so all rows are laid out at once. For example, 3 rows of 120 pixels
            // with a 2-pixel divider give 360 + 2 * 2 = 364. With no rows, the height is left
            // unchanged.
            int count = vouchersAdapter.getCount();
            if (count > 0) {
                int totalHeight = 0;
                for (int i = 0; i < count; i++) {
                    View listItem = vouchersAdapter.getView(i, null, lvVouchers);
                    listItem.measure(0, 0); // 计算子项high
                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总high
                }
                ViewGroup.LayoutParams params = lvVouchers.getLayoutParams();
                // 条目之间分割线的高度+lv各个item的高度
                params.height = totalHeight + (lvVouchers.getDividerHeight() * (lvVouchers.getCount() - 1));
                lvVouchers.setLayoutParams(params);
            }

            Button btMore = holder.getView(R.id.bt_more);
            // More is shown only while held-back vouchers remain. A tap moves them all into
            // nowList, empties storeList and rebinds the rows, so the station then shows every
            // voucher and More is hidden.
            if (null == station.storeList || station.storeList.isEmpty()) {
                btMore.setVisibility(View.GONE);
            } else {
                btMore.setVisibility(View.VISIBLE);
                btMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        station.nowList.addAll(station.storeList);
                        station.storeList.clear();
                        notifyDataSetChanged();
                    }
                });
            }

        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading with a bitmap.
     * displayedImages is static and synchronized, so the record is shared by every listener
     * instance and thread for the life of the process, and later loads of the same URI appear
     * without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A failed load with a null bitmap is skipped and its URI is not recorded, so the next
            // successful load still fades in.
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
