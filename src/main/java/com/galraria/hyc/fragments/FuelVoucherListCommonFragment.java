/*
 * Shows a pull-to-refresh list of general fuel vouchers for a city, filtered by fuel grade and
 * station brand. When the view is freshly inflated, the first location fix is matched against the
 * R.array.city table to pick the city code and report the city to the host activity; setCityInfo
 * can replace that city later. Choosing a filter in either drop-down popup stores its code in
 * defaultFuelCategory or defaultPinpai and asks the list to refresh, and getData then sends
 * cityCode, gasType and pinpai to the voucher API. Results are observed on the main thread and
 * posted to mHandler, which feeds VoucherListAdapter; tapping a row opens FuelVoucherPayActivity.
 * The isClick flag, shared with the base class, stops one click or toggle change from being
 * handled again while it is still in progress.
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
import com.galraria.hyc.activitys.FuelVoucherPayActivity;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.DaijinquanVO;
import com.galraria.hyc.http.model.TongyongDaijinquanListVO;
import com.galraria.hyc.listener.CityDisplayListener;
import com.galraria.hyc.model.CityInfo;
import com.galraria.hyc.utils.ActivityUtil;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.StringUtils;
import com.galraria.hyc.view.expandtab.ViewLeft;
import com.galraria.hyc.view.expandtab.ViewRight;
import com.galraria.hyc.view.listview.XListView;
import com.galraria.hyc.view.popup.Solve7PopupWindow;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 通用加油代金券列表
 */
public class FuelVoucherListCommonFragment extends BaseFragment implements View.OnClickListener, ToggleButton.OnCheckedChangeListener, XListView.IXListViewListener, HYCApplication.OnLocationResultListener {

    private XListView xListView;
    /**
     * Latest voucher list, replaced as a whole by each successful load; the list object built in
     * onCreateView is the one first handed to the adapter.
     */
    private List<DaijinquanVO> vouchers = new ArrayList<>();
    /**
     * Inflated once and cached, so a recreated view reuses the same hierarchy, list contents and
     * filter state.
     */
    private View contentView;
    private LinearLayout noResultLayout;
    /**
     * Subscription of the most recent load, kept so the next getData can dispose it.
     */
    private DisposableSubscriber<TongyongDaijinquanListVO> currentSubscriber;
    /**
     * Message codes for mHandler; queryErrorHandler uses its own code, 200, for the offline case.
     */
    private static final int MSG_GETVOUCHERS_SUCCESS = 101;
    private static final int MSG_GETVOUCHERS_FAILURE = 102;
    private VoucherListAdapter voucherAdapter;
    /**
     * Set by setCityInfo or by a matched location fix; within this class it is only read when
     * passed to the host's displayCityInfo.
     */
    private CityInfo cityInfo;

    private LocationClient mLocClient;
    private HYCApplication application;
    /**
     * Reset to true only when the view is inflated anew, so each fresh view handles one location
     * fix; a reused cached view keeps the old value.
     */
    private boolean isFirstLoc; // 是否首次定位
    private static final int LOCATION_PERM = 77;
    /** Set when location is refused, so that the resume after the prompt does not ask again. */
    private boolean locationRefused;
    /**
     * Screen size in pixels, read in onCreateView and used for popup widths and heights.
     */
    private int displayWidth, displayHeight;

    private LinearLayout llPinpai;
    private ToggleButton tbPinpai;
    private LinearLayout llFuelCategory;
    private ToggleButton tbFuelCategory;
    /**
     * Each popup is created on first open and reused afterwards.
     */
    private Solve7PopupWindow popupWindowPinpai, popupWindowFuelCategory;
    /**
     * Popup content layers keyed "0" for fuel grade and "1" for brand; onCheckedChanged looks them
     * up by these keys.
     */
    private Map<String, View> mViewArray = new HashMap<>();

    private ViewLeft fuelCategoryViewLeft;
    /**
     * Parallel to fuelCategoryItems: the code at index i belongs to the label at index i.
     */
    private List<String> fuelCategoryValues = new ArrayList<>();
    private List<String> fuelCategoryItems = new ArrayList<>();
    /**
     * API code of the selected fuel grade, sent as gasType; empty or "-1" is normalised to "all"
     * in initExpandView.
     */
    private String defaultFuelCategory = "";
    private ViewRight pinpaiViewRight;
    private List<String> pinpaiValues = new ArrayList<>();
    private List<String> pinpaiItems = new ArrayList<>();
    /**
     * API code of the selected brand, sent as pinpai; empty or "-1" is normalised to "all" in
     * initExpandView.
     */
    private String defaultPinpai = "";

    /**
     * Sent as cityCode; stays empty until setCityInfo or a matched location fix sets it.
     */
    private String cityCode = "";

    /**
     * The host activity, cast in onAttach.
     */
    private CityDisplayListener cityDisplayListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view must be removed from its old parent before it is returned, because a View
        // can have only one parent.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_fuel_voucher_list_common, container, false);
        // Only a fresh inflate re-arms the one-time location handling in onLocationResult.
        isFirstLoc = true;
        xListView = (XListView) contentView.findViewById(R.id.lv_vouchers);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is used; onLoadMore does nothing, so pull-load stays off.
        xListView.setPullLoadEnable(false);
        xListView.setAutoLoadEnable(true);
        xListView.setXListViewListener(this);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.no_result_layout);
        noResultLayout.setOnClickListener(this);
        llPinpai = (LinearLayout) contentView.findViewById(R.id.ll_sortby_selected);
        tbPinpai = (ToggleButton) contentView.findViewById(R.id.tb_sortby_selected);
        tbPinpai.setOnCheckedChangeListener(this);
        llFuelCategory = (LinearLayout) contentView.findViewById(R.id.ll_fuel_category_selected);
        tbFuelCategory = (ToggleButton) contentView.findViewById(R.id.tb_fuel_category_selected);
        tbFuelCategory.setOnCheckedChangeListener(this);
        displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // The spinner stays visible until a result or an error hides it.
        contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);
        vouchers = new ArrayList<>();
        voucherAdapter = new VoucherListAdapter(getActivity(), vouchers);
        xListView.setAdapter(voucherAdapter);
        initExpandView();
        // When offline at creation, the screen goes straight to the no-result layout through
        // queryErrorHandler; tapping that layout retries.
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            queryErrorHandler.sendEmptyMessage(200);
        }
        return contentView;
    }

    private void initExpandView() {
        mViewArray = new HashMap<>();

        // Each popup body takes 53% of the screen height; for example, 1920 px gives (int) 1017.6
        // = 1017 px.
        int height = (int) (displayHeight * 0.53);

        // Display labels. The codes below must stay in the same order, since onRefresh maps a
        // label to its code by index; for example, "93#(京92)" at index 2 gives "G9293".
        fuelCategoryItems = new ArrayList<>();
        fuelCategoryItems.add("全部油品");
        fuelCategoryItems.add("90#(京89)");
        fuelCategoryItems.add("93#(京92)");
        fuelCategoryItems.add("97#(京95)");
        fuelCategoryItems.add("98#");
        fuelCategoryItems.add("0#");

        fuelCategoryValues = new ArrayList<>();
        fuelCategoryValues.add("all");
        fuelCategoryValues.add("G8990");
        fuelCategoryValues.add("G9293");
        fuelCategoryValues.add("G9597");
        fuelCategoryValues.add("G98");
        fuelCategoryValues.add("G0");

        // On the first build the value is empty, and both empty and "-1" fall back to the "all"
        // code and its label on the toggle.
        if (StringUtils.isEmpty(defaultFuelCategory) || "-1".equals(defaultFuelCategory)) {
            defaultFuelCategory = "all";
            tbFuelCategory.setText("全部油品");
        }

        fuelCategoryViewLeft = new ViewLeft(getActivity(), fuelCategoryItems, fuelCategoryValues, defaultFuelCategory);

        // The list is wrapped in a full-width layer whose background click calls onPressBack, so
        // tapping outside the list closes the popup.
        RelativeLayout parentView = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        parm.leftMargin = 0;
        parm.rightMargin = 0;
        parentView.addView(fuelCategoryViewLeft, parm);
        if (parentView.getParent() != null) {
            ((ViewGroup) parentView.getParent()).removeView(parentView);
        }
        parentView.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        // Key "0" is read by the fuel-grade branch of onCheckedChanged.
        mViewArray.put("0", parentView);


        // Same label-to-code pairing for brands; the adapter also recognises "Zhongnengshihua",
        // which is not offered here.
        pinpaiItems = new ArrayList<>();
        pinpaiItems.add("全部品牌");
        pinpaiItems.add("中石化");
        pinpaiItems.add("中石油");
        pinpaiItems.add("中海油");
        pinpaiItems.add("壳牌");
        pinpaiItems.add("其他");

        pinpaiValues = new ArrayList<>();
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

        pinpaiViewRight = new ViewRight(getActivity(), pinpaiItems, pinpaiValues, defaultPinpai);

        RelativeLayout parentView2 = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        parm2.leftMargin = 0;
        parm2.rightMargin = 0;
        parentView2.addView(pinpaiViewRight, parm2);
        if (parentView2.getParent() != null) {
            ((ViewGroup) parentView2.getParent()).removeView(parentView2);
        }
        parentView2.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        parentView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        // Key "1" is read by the brand branch of onCheckedChanged.
        mViewArray.put("1", parentView2);

        // Selections from either list go to onRefresh(int, String), with 0 for fuel grade and 1
        // for brand.
        fuelCategoryViewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String showText, String id) {
                onRefresh(0, id);
            }
        });

        pinpaiViewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void getValue(String showText, String id) {
                onRefresh(1, id);
            }
        });
    }

    /**
     * Applies a filter choice, where position 0 is fuel grade and 1 is brand. The id is looked up
     * in the label list, so it must be one of those labels: indexOf returns -1 for anything else,
     * and get(-1) then throws. The matching code becomes the filter value the next getData sends,
     * and autoRefresh asks the list to reload.
     */
    private void onRefresh(int position, String id) {
        if (position == 0) {
            tbFuelCategory.setText(id);
            // Closing the popup and unchecking the toggle together keeps the toggle state in step
            // with the popup.
            if (popupWindowFuelCategory != null && popupWindowFuelCategory.isShowing()) {
                popupWindowFuelCategory.dismiss();
                tbFuelCategory.setChecked(false);
            }
            defaultFuelCategory = fuelCategoryValues.get(fuelCategoryItems.indexOf(id));
        } else if (1 == position) {
            tbPinpai.setText(id);
            if (popupWindowPinpai != null && popupWindowPinpai.isShowing()) {
                popupWindowPinpai.dismiss();
                tbPinpai.setChecked(false);
            }
            defaultPinpai = pinpaiValues.get(pinpaiItems.indexOf(id));
        }
        if (xListView != null) {
            xListView.autoRefresh();
        }
    }

    /**
     * Replaces the city used by later loads. cityInfo must not be null, since its gaodeCityCode is
     * read at once. Before the view exists xListView is null, so no refresh happens and the new
     * code is simply used by the next load.
     */
    public void setCityInfo(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
        cityCode = cityInfo.gaodeCityCode;
        if (xListView != null) {
            xListView.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while the fragment is not in the foreground; onResume starts them
        // again through the permission check.
        if(mLocClient != null){
            mLocClient.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CityDisplayListener; any other host fails here with a
        // ClassCastException.
        cityDisplayListener = (CityDisplayListener) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cityDisplayListener.display(true);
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
        // Popups are closed and toggles reset on stop, so no popup is left showing when the
        // fragment comes back.
        if (popupWindowPinpai != null && popupWindowPinpai.isShowing()) {
            popupWindowPinpai.dismiss();
            tbPinpai.setChecked(false);
        }
        if (popupWindowFuelCategory != null && popupWindowFuelCategory.isShowing()) {
            popupWindowFuelCategory.dismiss();
            tbFuelCategory.setChecked(false);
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
     * Loads the voucher list for the current cityCode, defaultFuelCategory and defaultPinpai. When
     * offline it reports through queryErrorHandler and returns without making a request. A
     * resultCode of "1" counts as success; any other code, or an error, is posted to mHandler as a
     * failure, and mHandler updates the views.
     */
    private void getData() {
        try {
            if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
                queryErrorHandler.sendEmptyMessage(200);
                return;
            }
            // An earlier load that may still be in flight is cancelled, so only the request with
            // the current filter reports back.
            if (currentSubscriber != null) {
                currentSubscriber.dispose();
            }

            // On a first load with no city known yet, this sends cityCode "", gasType "all" and
            // pinpai "all".
            HashMap<String, String> params = new HashMap<>();
            params.put("cityCode", cityCode);
            params.put("gasType", defaultFuelCategory);
            params.put("pinpai", defaultPinpai);
            // The request runs on the io scheduler and results arrive on the main thread.
            // bindToLifecycle ties the stream to the fragment's lifecycle, and HttpResultFunction
            // maps an error to a replacement stream before it reaches the subscriber.
            currentSubscriber = ApiUtils.getHycApi(getActivity()).getCommonVoucherList(params)
                    .compose(this.<TongyongDaijinquanListVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<TongyongDaijinquanListVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSubscriber<TongyongDaijinquanListVO>() {
                        @Override
                        public void onNext(TongyongDaijinquanListVO daijinquanList) {
                            if ("1".equals(daijinquanList.resultCode)) {
                                // The field is replaced before posting, because mHandler reads the
                                // field and not msg.obj.
                                vouchers = daijinquanList.list;
                                //加载网络成功进行UI的更新,处理得到的数据
                                Message message = Message.obtain();
                                message.what = MSG_GETVOUCHERS_SUCCESS;
                                message.obj = daijinquanList;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = mHandler.obtainMessage();
                                message.what = MSG_GETVOUCHERS_FAILURE;
                                message.obj = daijinquanList;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error, vouchers keeps the last good list, so items already shown
                            // stay visible.
                            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, vouchers).sendToTarget();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // A failure thrown while building the request is reported the same way as a failed
            // load.
            if (vouchers == null) {
                vouchers = new ArrayList<>();
            }
            mHandler.obtainMessage(MSG_GETVOUCHERS_FAILURE, vouchers).sendToTarget();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped after a refusal, so the resume that follows the system prompt does not ask
        // again.
        if (!locationRefused) {
            requestLocationByPermissions();
        }
    }

    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            requestLocation();
        } else {
            EasyPermissions.requestPermissions(this, "申请使用定位权限", LOCATION_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Clearing the refusal lets later resumes check permissions again.
        locationRefused = false;
        requestLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        locationRefused = true;
        // The toast is the only feedback; pull-to-refresh still loads with whatever cityCode is
        // already set.
        Toast.makeText(getActivity(), "申请定位权限失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        // Uses the application-wide LocationClient and registers this fragment with the
        // application as its location result listener.
        application = (HYCApplication) getActivity().getApplication();
        mLocClient = application.mLocationClient;
        application.setOnLocationResultListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms while running; onLocationResult stops the client after each
        // result it receives.
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // A client that is already running is asked for a fresh fix; otherwise it is started.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        } else
            mLocClient.start();
    }

    @Override
    public void onClick(View v) {
        // isClick blocks overlapping handling. Every path posts message 1000 to unlockHandler:
        // right away for a retry, and after one second otherwise.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.no_result_layout:
                // Tapping the no-result layout retries: the spinner and list come back, and the
                // list is asked to refresh.
                unlockHandler.sendEmptyMessage(1000);
                contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);
                xListView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                if (xListView != null) {
                    xListView.autoRefresh();
                }
                break;
            default:
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                break;
        }
    }

    /**
     * Closes whichever filter popup is open and returns true, or returns false when neither is
     * open, so a caller can tell whether the back press was used. The brand popup is checked
     * first; the mask layers built in initExpandView also call this.
     */
    public boolean onPressBack() {
        if (popupWindowPinpai != null && popupWindowPinpai.isShowing()) {
            popupWindowPinpai.dismiss();
            tbPinpai.setChecked(false);
            return true;
        }
        if (popupWindowFuelCategory != null && popupWindowFuelCategory.isShowing()) {
            popupWindowFuelCategory.dismiss();
            tbFuelCategory.setChecked(false);
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls inside this method fire this listener again for the same or the other
        // toggle. isClick is already true at that point, so those nested calls return at once
        // instead of opening or closing popups.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (buttonView.getId()) {
            case R.id.tb_fuel_category_selected:
                // Unchecking the toggle closes its popup; checking it goes on to open the popup.
                if (!tbFuelCategory.isChecked()) {
                    if (popupWindowFuelCategory != null && popupWindowFuelCategory.isShowing()) {
                        popupWindowFuelCategory.dismiss();
                    }
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    return;
                }
                if (mViewArray == null || mViewArray.isEmpty()) {
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    return;
                }
                // Only one popup is open at a time, so the brand popup is closed first.
                if (popupWindowPinpai != null && popupWindowPinpai.isShowing()) {
                    popupWindowPinpai.dismiss();
                    tbPinpai.setChecked(false);
                }
                View maskView0 = mViewArray.get("0");

                // Built on first use, reaching from the bottom of the filter bar to the bottom of
                // the screen. With displayHeight 1920, the bar top at y = 300 and a bar height of
                // 100, the popup is 1920 - 300 - 100 = 1520 px tall.
                if (popupWindowFuelCategory == null) {
                    int[] location = new int[2];
                    llFuelCategory.getLocationOnScreen(location);
                    // Index 1 of getLocationOnScreen is the y coordinate, despite the name x.
                    int x = location[1];
                    int mPopupHeight = displayHeight - x - llFuelCategory.getHeight();
                    popupWindowFuelCategory = new Solve7PopupWindow(maskView0, displayWidth, mPopupHeight);
                    popupWindowFuelCategory.setAnimationStyle(R.style.PopupWindowAnimation);
                    // Not focusable, so key events stay with the activity; the popup is closed by
                    // the toggles, the mask click or onPressBack.
                    popupWindowFuelCategory.setFocusable(false);
                    popupWindowFuelCategory.setOutsideTouchable(true);
                } else {
                    popupWindowFuelCategory.setContentView(maskView0);
                }
                // The popup is not normally showing here, since unchecking closes it; the else
                // branch closes it if it is.
                if (!popupWindowFuelCategory.isShowing()) {
                    tbFuelCategory.setChecked(true);
                    popupWindowFuelCategory.showAsDropDown(llFuelCategory);
                } else {
                    popupWindowFuelCategory.dismiss();
                    tbFuelCategory.setChecked(false);
                }
                unlockHandler.sendEmptyMessageDelayed(1000, 0);
                break;
            case R.id.tb_sortby_selected:
                if (!tbPinpai.isChecked()) {
                    if (popupWindowPinpai != null && popupWindowPinpai.isShowing()) {
                        popupWindowPinpai.dismiss();
                    }
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    return;
                }
                if (mViewArray == null || mViewArray.isEmpty()) {
                    unlockHandler.sendEmptyMessageDelayed(1000, 0);
                    return;
                }
                if (popupWindowFuelCategory != null && popupWindowFuelCategory.isShowing()) {
                    popupWindowFuelCategory.dismiss();
                    tbFuelCategory.setChecked(false);
                }
                // Mirrors the fuel-grade branch with key "1"; the size is measured from
                // llFuelCategory, while the popup drops down from llPinpai.
                View maskView1 = mViewArray.get("1");

                if (popupWindowPinpai == null) {
                    int[] location = new int[2];
                    llFuelCategory.getLocationOnScreen(location);
                    int x = location[1];
                    int mPopupHeight = displayHeight - x - llFuelCategory.getHeight();
                    popupWindowPinpai = new Solve7PopupWindow(maskView1, displayWidth, mPopupHeight);
                    popupWindowPinpai.setAnimationStyle(R.style.PopupWindowAnimation);
                    popupWindowPinpai.setFocusable(false);
                    popupWindowPinpai.setOutsideTouchable(true);
                } else {
                    popupWindowPinpai.setContentView(maskView1);
                }
                if (!popupWindowPinpai.isShowing()) {
                    tbPinpai.setChecked(true);
                    popupWindowPinpai.showAsDropDown(llPinpai);
                } else {
                    popupWindowPinpai.dismiss();
                    tbPinpai.setChecked(false);
                }
                unlockHandler.sendEmptyMessageDelayed(1000, 0);
                break;
            default:
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
                break;
        }
    }

    /**
     * Handles only code 200, the offline case. It hides the spinner and the list, shows the retry
     * layout, ends any refresh in progress and posts message 1000 to unlockHandler after one
     * second.
     */
    private Handler queryErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                super.handleMessage(msg);
                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.GONE);
                xListView.stopRefresh();
                xListView.stopLoadMore();
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            }
        }
    };

    /**
     * Both handlers are created when the fragment object is constructed and run messages on that
     * thread's looper; getData posts to this one from the main thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // On success the adapter takes the new vouchers, and either the list or the no-result
            // layout is shown, depending on whether anything came back.
            if (msg.what == MSG_GETVOUCHERS_SUCCESS) {
                super.handleMessage(msg);
                xListView.setVisibility(View.VISIBLE);
                if (voucherAdapter == null) {
                    voucherAdapter = new VoucherListAdapter(getActivity(), vouchers);
                    xListView.setAdapter(voucherAdapter);
                } else {
                    // setMDatas copies into the adapter's own list, so a later replacement of
                    // vouchers does not change what is shown until the next success.
                    voucherAdapter.setMDatas(vouchers);
                }
                voucherAdapter.notifyDataSetChanged();

                if (vouchers == null || vouchers.isEmpty()) {
                    xListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    xListView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                }
                xListView.stopRefresh();
                xListView.stopLoadMore();
                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                unlockHandler.sendEmptyMessageDelayed(1000, 1000);
            } else if (msg.what == MSG_GETVOUCHERS_FAILURE) {
                if (vouchers == null || vouchers.isEmpty()) {
                    xListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        }
    };

    public static Fragment newInstance() {
        return new FuelVoucherListCommonFragment();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLocationResult(BDLocation location) {
        if (location == null) {
            return;
        }

        if (isFirstLoc) {
            isFirstLoc = false;
            String cityCode = location.getCityCode();
            String[] results = getResources().getStringArray(R.array.city);
            if (results != null && results.length > 0) {
                for (int i = 0; i < results.length; i++) {
                    String[] result = results[i].split("-");
                    if (result[0].equals(cityCode)) {
                        cityInfo = new CityInfo(result[1], result[0], result[3], result[2]);
                        this.cityCode = cityInfo.gaodeCityCode;
                        break;
                    }
                }
                cityDisplayListener.displayCityInfo(cityInfo);
            }
            if (xListView != null) {
                xListView.autoRefresh();
            }
        }
        mLocClient.stop();
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
     * same URI show without animation. The URI list is static and synchronized, so all instances
     * and threads share it for the life of the process, and it only grows.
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
     * Binds each DaijinquanVO to a list row and opens the payment screen when the row is tapped.
     */
    private class VoucherListAdapter extends CommonAdapter<DaijinquanVO> {

        public VoucherListAdapter(Context context, List<DaijinquanVO> datas) {
            super(context, R.layout.adapter_fuel_voucher_list_common_item, datas);
        }

        /**
         * Clears and refills the inherited list instead of replacing it; a null argument leaves
         * the adapter empty.
         */
        public void setMDatas(List<DaijinquanVO> mDatas) {
            if (this.mDatas == null) {
                this.mDatas = new ArrayList<>();
            }
            this.mDatas.clear();
            if (mDatas != null) {
                this.mDatas.addAll(mDatas);
            }
        }

        @Override
        protected void convert(ViewHolder holder, final DaijinquanVO item, int position) {
            ImageView ivCompanyType = (ImageView) holder.getView(R.id.iv_fuel_st_type);
            LinearLayout llVoucher = (LinearLayout) holder.getView(R.id.ll_fuel_voucher);
            // Brand codes match the values the brand filter offers, plus Zhongnengshihua; "Qita"
            // and any unknown or null code get the generic look.
            if ("Zhongshiyou".equals(item.pinpai)) {
                ivCompanyType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
                holder.setText(R.id.tv_fuel_type_desc, "中石油加油代金券");
                llVoucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_zhongshiyou);
            } else if ("Zhongshihua".equals(item.pinpai)) {
                ivCompanyType.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
                holder.setText(R.id.tv_fuel_type_desc, "中石化加油代金券");
                llVoucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_zhongshihua);
            } else if ("Zhonghaiyou".equals(item.pinpai)) {
                ivCompanyType.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
                holder.setText(R.id.tv_fuel_type_desc, "中海油加油代金券");
                llVoucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_zhonghaiyou);
            } else if ("Qiaopai".equals(item.pinpai)) {
                ivCompanyType.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
                holder.setText(R.id.tv_fuel_type_desc, "壳牌加油代金券");
                llVoucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_qiaopai);
            } else if ("Zhongnengshihua".equals(item.pinpai)) {
                ivCompanyType.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
                holder.setText(R.id.tv_fuel_type_desc, "中能石化加油代金券");
                llVoucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_zhongnengshihua);
            } else if ("Qita".equals(item.pinpai)) {
                ivCompanyType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                holder.setText(R.id.tv_fuel_type_desc, "其他加油代金券");
                llVoucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_qita);
            } else {
                ivCompanyType.setImageResource(R.drawable.ic_fuel_pinpai_qita);
                holder.setText(R.id.tv_fuel_type_desc, "其他加油代金券");
                llVoucher.setBackgroundResource(R.drawable.bg_voucher_banhudu_qita);
            }
            TextView tvFuelCategory = (TextView) holder.getView(R.id.tv_fuel_category);
            tvFuelCategory.setText(item.gasValueName + "号油");
            // Amounts pass through MathUtils.scale2Long2Double with factor 100. The face value
            // appears twice: once in the title, and once struck through beside the price to pay.
            holder.setText(R.id.tv_fuel_voucher_price, MathUtils.scale2Long2Double(item.mianzhi, 100) + "元代金券");
            holder.setText(R.id.tv_fuel_voucher_dis_price, "￥" + MathUtils.scale2Long2Double(item.xuzhifu, 100));
            TextView tvOriPrice = (TextView) holder.getView(R.id.tv_fuel_voucher_ori_price);
            tvOriPrice.setText("￥" + MathUtils.scale2Long2Double(item.mianzhi, 100));
            tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            LinearLayout llRoot = (LinearLayout) holder.getView(R.id.root_item_layout);
            // A new listener is set on every bind because rows are recycled; the captured final
            // item makes each listener open the voucher bound most recently.
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The voucher is passed as a Parcelable under "voucher"; station name and
                    // avatar are sent empty, and the brand is the voucher's own pinpai code.
                    Intent intent = new Intent(getActivity(), FuelVoucherPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("voucher", item);
                    intent.putExtras(bundle);
                    intent.putExtra("fuelStName", "");
                    intent.putExtra("fuelStAvatar", "");
                    intent.putExtra("fuelStPinpai", item.pinpai);
                    FuelVoucherListCommonFragment.this.startActivity(intent);
                }
            });
            holder.setText(R.id.tv_fuel_voucher_city, item.cityName + "通用");
        }
    }
}
