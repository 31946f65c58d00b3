/*
 * Shows fuel stations near the device either as a paged pull-to-refresh list or as clustered
 * markers on a Baidu map, switched by a checkbox, while a pair of tabs chooses the copType sent to
 * the server. The application's shared LocationClient delivers fixes through onLocationResult. The
 * first usable fix centres the map, saves the position to preferences and starts the first load
 * for the current mode. Network results and UI events all go through one Handler, whose message
 * codes drive the visibility changes, and isRefreshing and isMapRefreshing keep at most one list
 * request and one map request running. Map results are grouped by preData into OverlayObject
 * clusters and drawn by FuelStOverlay. A tapped cluster opens a bottom list whose navigate button
 * waits for a fresh fix before it opens a navigation dialog.
 */
package com.galraria.hyc.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galraria.hyc.HYCApplication;
import com.galraria.hyc.R;
import com.galraria.hyc.activitys.FuelStationDetailActivity;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.baidumapapi.overlayutil.OverlayManager;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.OverlayObject;
import com.galraria.hyc.http.model.StationListVO;
import com.galraria.hyc.http.model.StationVO;
import com.galraria.hyc.listener.OneKeyFuelChargingMainListener;
import com.galraria.hyc.utils.NaviUtil;
import com.galraria.hyc.utils.OrientationListener;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.ToastRunOnUiThreadTool;
import com.galraria.hyc.view.listview.XListView;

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
 * The fragment registers itself as the click, location, map, checkbox, list-item and pull-list
 * listener, so every callback below works on the fields of one instance. The host activity must
 * also implement OneKeyFuelChargingMainListener; onAttach checks this.
 */
public class FuelStationMapFragment extends BaseFragment implements View.OnClickListener, HYCApplication.OnLocationResultListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = BaseFragment.class.getName();

    /**
     * Message codes for the handler below. Besides these, the handler also takes the literal 10,
     * which is sent when a fix arrives while a navigation target is pending.
     */
    private static final int MSG_FUELST_LIST_MAP_SUCCESS = 0;
    private static final int MSG_FUELST_LIST_MAP_FAILURE = 1;
    private static final int MSG_FUELST_LIST_SUCCESS = 3;
    private static final int MSG_FUELST_LIST_FAILURE = 4;
    private static final int MSG_CLOSE_LOADING = 5;
    private static final int MSG_CHANGE_OPRA_LIST = 6;
    private static final int MSG_LOCATION_FAILED = 103;

    private static final int MSG_ON_MARKER_CLICK = 217;

    private BaiduMap baiduMap;// 获取MapView所对应的BaiduMap
    private MapView mapView;// 地图控件
    /**
     * Set to true whenever the next usable fix should recentre the map and reload data.
     * onLocationResult clears it on that fix, or on a failed first attempt, so later periodic
     * fixes only move the location dot.
     */
    boolean isFirstLoc = true;
    /**
     * Lets the first switch back to list mode skip autoRefresh, because the first location fix
     * already starts the initial list load.
     */
    private boolean isFirstList = true;
    /**
     * Guards getListDataV3 so a refresh and a load-more cannot overlap. It is set before the
     * request and cleared in onNext, in onError or in the catch block.
     */
    private boolean isRefreshing;

    private ListView lvMapSelectedFuelSt;
    private ScrollView svMapSelectedFuelSt;

    /**
     * Created on the first marker tap and then reused; its data is replaced for each tapped
     * cluster.
     */
    private MapSelectedfuelStAdapter mapAdapter;

    /** 当前地址 纬度/经度 */
    private double mCurrentLatitude;
    /**
     * Latest usable fix, 0 until one arrives. Every list request, and the lng/lat of every map
     * request, uses these fields rather than the map centre.
     */
    private double mCurrentLongitude;

    /** 当前位置 精度范围 */
    private float mCurrentAccracy;
    /** 屏幕高度 */
    private int displayHeight;

    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;
    private ImageView btnMyLocation;
    private Button btnRelocation;
    /**
     * Heading from the orientation sensor in whole degrees. It is reused when a location fix
     * rebuilds the location data, so the arrow keeps its direction between fixes.
     */
    private float mXDirection;
    private OrientationListener myOrientationListener;
    private String locAddress;
    private CheckBox cbFuelStMode;
    private TextView tvHezuo, tvQuanbu;
    private View vHezuo, vQuanbu;
    private XListView lvFuelSt;
    private StationListAdapter stationListAdapter;
    private TextView emptyView;
    private LinearLayout llListFuel;
    private RelativeLayout rlNoLocation;
    /**
     * Baseline camera state for the refetch test in onMapStatusChangeFinish. It moves only when a
     * refetch is triggered, so small camera moves add up against it. It also supplies the centre
     * and radius when the tabs reload in map mode.
     */
    private MapStatus mMapStatus;

    private LocationClient mLocClient;
    private HYCApplication application;

    /**
     * Search radius in metres, the unit DistanceUtil returns. It is used while no baseline map
     * status exists and is set to 5000 in onCreateView.
     */
    private long defaultDistance;

    private LinearLayout llLoading;

    private RelativeLayout rlabFuelMap, rlHezuo, rlQuanbu;
    private RelativeLayout rlMap, rlList;

    /** 记录各种操作模式 */
    private String copMode = COP_MODE_HEZUO;
    /**
     * The selected value is sent as the copType parameter of both list and map queries. It is also
     * passed through MSG_CHANGE_OPRA_LIST to highlight the matching tab.
     */
    private static final String COP_MODE_HEZUO = "HeZuo";
    private static final String COP_MODE_QUANBU = "All";
    // 导航经纬度
    private double mNaviLatitude;
    private double mNaviLongitude;
    private String mNaviAddress;
    /**
     * Set by the navigate button of a tapped station. The next non-first usable fix clears it and
     * sends message 10, which opens the navigation dialog with fresh coordinates.
     */
    boolean isNaviLoc = false;

    /**
     * Backing list for list mode. The same instance is handed to StationListAdapter, so changes
     * made here appear after notifyDataSetChanged.
     */
    private ArrayList<StationVO> listFuelSt = new ArrayList<StationVO>();
    private OneKeyFuelChargingMainListener oneKeyFuelChargingMainListener;
    private FuelStOverlay overlay;
    /**
     * Clusters from the latest map query. After setData, the overlay holds this same list object
     * rather than a copy.
     */
    private ArrayList<OverlayObject> ooSts = new ArrayList<OverlayObject>();

    /**
     * Page number of the list query, starting at 1. onLoadMore raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Kind of the pending list request: 1 means refresh, which replaces the list from page 1; 2
     * means load-more, which appends to it.
     */
    private int flag;

    /**
     * Inflated once and cached, so onCreateView can hand back the same view tree when the
     * fragment's view is recreated.
     */
    private View contentView;
    private static final int LOCATION_PERM = 77;

    //是否展示加油站列表
    private boolean isFuelStListVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when the host does not implement the listener. The cast result is kept
            // for the back button in onClick.
            oneKeyFuelChargingMainListener = (OneKeyFuelChargingMainListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OneKeyFuelChargingMainListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When reusing the cached view, it is first detached from its old parent, because an
        // Android view can have only one parent and adding it again would throw. All setup below
        // therefore runs only once per fragment instance.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_fuel_station_map_layout, container, false);
        rlabFuelMap = (RelativeLayout) contentView.findViewById(R.id.rl_ab_fuel_map);

        Button backButton = (Button) contentView.findViewById(R.id.bt_back);
        backButton.setOnClickListener(this);

        cbFuelStMode = (CheckBox) contentView.findViewById(R.id.cb_fuel_st_mode);

        rlHezuo = (RelativeLayout) contentView.findViewById(R.id.rl_hezuo);
        rlHezuo.setOnClickListener(this);
        tvHezuo = (TextView) contentView.findViewById(R.id.tv_hezuo);
        vHezuo = contentView.findViewById(R.id.v_hezuo);
        rlQuanbu = (RelativeLayout) contentView.findViewById(R.id.rl_quanbu);
        rlQuanbu.setOnClickListener(this);
        tvQuanbu = (TextView) contentView.findViewById(R.id.tv_quanbu);
        vQuanbu = contentView.findViewById(R.id.v_quanbu);
        copMode = COP_MODE_HEZUO;
        // The message is queued, so the tab highlight is applied after onCreateView returns. By
        // then isFuelStListVisible has been set to true further down, so the handler skips its
        // map-clearing branch.
        handler.obtainMessage(MSG_CHANGE_OPRA_LIST, copMode).sendToTarget();


        cbFuelStMode.setOnCheckedChangeListener(this);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Screen height in pixels, used later to cap the tapped-cluster panel at one third of the
        // screen.
        displayHeight = display.getHeight();

        llLoading = (LinearLayout) contentView.findViewById(R.id.loadingbar);
        // The screen starts with only the loading bar. The list panel or the relocation panel
        // appears once a fetch or a location attempt ends.
        llLoading.setVisibility(View.VISIBLE);
        llListFuel = (LinearLayout) contentView.findViewById(R.id.ll_list_fuel);
        llListFuel.setVisibility(View.GONE);
        rlNoLocation = (RelativeLayout) contentView.findViewById(R.id.layout_relocation);
        rlNoLocation.setVisibility(View.GONE);

        // 获取地图控件引用
        mapView = (MapView) contentView.findViewById(R.id.map_view);
        mapView.removeViewAt(1);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Any camera movement hides the info window and the tapped-cluster panel, so a
                // cluster's panel is not left open while the camera moves.
                baiduMap.hideInfoWindow();
                svMapSelectedFuelSt.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng latLng = mapStatus.target;
                // The first finished camera change only records a baseline; no query is made from
                // it.
                if (mMapStatus == null) {
                    mMapStatus = mapStatus;
                    return;
                }
                // dragDis is how far the centre moved from the baseline. radius and dDistance are
                // the centre-to-northeast-corner distances now and at the baseline, so their
                // difference reflects a change of zoom.
                double dragDis = DistanceUtil.getDistance(latLng, mMapStatus.target);
                double radius = DistanceUtil.getDistance(latLng, mapStatus.bound.northeast);
                double dDistance = DistanceUtil.getDistance(mMapStatus.target, mMapStatus.bound.northeast);
                Log.e("wjzwjz", "dragDis : " + dragDis + " ,\n radius : " + radius + " , latLng:" + latLng.latitude + ":" + latLng.longitude
                        + ",\ndDistance:" + dDistance);
                // Refetches only in map mode, and only after a move of more than 1000 m or a
                // radius change of more than 1000 m. For example, a baseline radius of 3000 m that
                // becomes 4500 m after zooming out gives a difference of 1500, so stations are
                // queried around the new centre with radius 4500. A single 600 m drag does not
                // trigger a query.
                if (!isFuelStListVisible && (dragDis > 1000 || Math.abs(radius - dDistance) > 1000)) {
                    Log.e("wjzwjz", "wjzwjz before dragDis : " + dragDis + " , dDistance : " + dDistance);
                    // The baseline advances before the request, so the next comparison is made
                    // against the camera that was just queried.
                    mMapStatus = mapStatus;
                    Log.e("wjzwjz", "wjzwjz end dragDis : " + dragDis + " , dDistance : " + dDistance);
                    getMapDataV3(latLng.longitude, latLng.latitude, (long) radius, "all");
                }
            }
        });
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 定位模式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        defaultDistance = 5000;
        // 方向感应器
        initOrientationListener();

        // Restores the position that onLocationResult saved with String.valueOf, which parseDouble
        // reads back. The map shows it at zoom 15 before a fresh fix arrives.
        String strLatitude = PreferencesUtils.getString(getActivity(), "latitude");
        String strLontitude = PreferencesUtils.getString(getActivity(), "longitude");
        if (!TextUtils.isEmpty(strLatitude) && !TextUtils.isEmpty(strLontitude)) {
            LatLng ll = new LatLng(Double.parseDouble(strLatitude), Double.parseDouble(strLontitude));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 15);
            baiduMap.animateMapStatus(u);
        }

        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        rlMap = (RelativeLayout) contentView.findViewById(R.id.rl_map_layout);
        rlList = (RelativeLayout) contentView.findViewById(R.id.rl_list_layout);
        lvFuelSt = (XListView) contentView.findViewById(R.id.lv_fuel_st);
        // Load-more stays off until a list page comes back with at least 10 stations.
        lvFuelSt.setPullLoadEnable(false);
        stationListAdapter = new StationListAdapter(getActivity(), listFuelSt);
        lvFuelSt.setAdapter(stationListAdapter);
        emptyView = (TextView) contentView.findViewById(R.id.tv_fuel_st_list_empty);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(this);
        lvFuelSt.setOnItemClickListener(this);
        lvFuelSt.setXListViewListener(this);

        btnMyLocation = (ImageView) contentView.findViewById(R.id.my_location);
        btnRelocation = (Button) contentView.findViewById(R.id.btn_relocation);
        btnMyLocation.setOnClickListener(this);
        btnRelocation.setOnClickListener(this);

        lvMapSelectedFuelSt = (ListView) contentView.findViewById(R.id.lv_map_selected_fuel_st);
        svMapSelectedFuelSt = (ScrollView) contentView.findViewById(R.id.sv_map_selected_fuel_st);

        // The fragment always opens in list mode. setChecked(false) calls onCheckedChanged only if
        // the box was checked, and in that case the isFirstList branch prevents a second load.
        isFuelStListVisible = true;
        if (isFuelStListVisible) {
            cbFuelStMode.setChecked(false);
        }

        isFirstLoc = true;
        // With isFirstLoc set, the first usable fix recentres the map and starts the first load.
        requestLocationByPermissions();

        return contentView;
    }

    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {
        // @AfterPermissionGranted lets EasyPermissions call this method again once all four
        // permissions are granted. If they are already held, it goes straight to requestLocation;
        // otherwise it asks with the rationale text and LOCATION_PERM.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            requestLocation();
        } else {
            EasyPermissions.requestPermissions(this, "申请使用定位权限", LOCATION_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Location is also started from the grant callback.
        requestLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 申请定位权限失败
        Toast.makeText(getActivity(), "申请定位权限失败", Toast.LENGTH_SHORT).show();
        // Shows the relocation panel, so the user can retry with btn_relocation.
        handler.sendEmptyMessage(MSG_LOCATION_FAILED);
    }

    public void requestLocation() {
        // Registers this fragment as the receiver of the application's location results. It then
        // asks for GPS-assisted fixes in bd09ll coordinates every 1000 ms, with direction and
        // address, so onLocationResult keeps firing while the client runs.
        application = (HYCApplication) getActivity().getApplication();
        mLocClient = application.mLocationClient;
        application.setOnLocationResultListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);// 定位请求间隔(ms)
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // A client that is already running is asked for an immediate fix; otherwise starting it
        // begins the periodic updates. onPause stops the client, and onResume comes back here.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        } else {
            mLocClient.start();
            Log.d("", "locClient is null or not started");
        }
    }

    /**
     * 方向传感器监听
     */
    private void initOrientationListener() {
        // 构造方向监听器
        myOrientationListener = new OrientationListener(getActivity());
        myOrientationListener.setOnOrientationListener(new OrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // The heading is truncated to whole degrees, for example 123.7 becomes 123. The
                // location data is rebuilt from the stored fix, so only the arrow turns; before
                // the first fix the stored coordinates are still 0.
                mXDirection = (int) x;

                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder().accuracy(mCurrentAccracy).direction(mXDirection)
                        .latitude(mCurrentLatitude).longitude(mCurrentLongitude).build();
                // 设置定位数据
                baiduMap.setMyLocationData(locData);
            }
        });
    }

    @Override
    public void onPause() {
        // While the fragment is paused, the map, the sensor and the shared location client are
        // stopped. onResume restarts the sensor, and the client too when permissions are held.
        closeGifDialog();
        // activity 暂停时同时暂停地图控件
        mapView.onPause();
        // 停止方向传感器
        myOrientationListener.stop();
        // 停止定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        baiduMap = mapView.getMap();
        //开始方向传感器
        myOrientationListener.start();
        // Location resumes only if all four permissions are still held; otherwise the permission
        // flow stays with requestLocationByPermissions.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            requestLocation();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while isClick is set. Each branch that makes no map or list request
        // sends 1000 to unlockHandler right away. The tab branches leave that to the request
        // guards and handler cases that end their request.
        if (isClick) {
            return;
        }
        isClick = true;
        PreferencesUtils.getString(getActivity(), "TOKEN");
        switch (v.getId()) {
            case R.id.my_location:
                unlockHandler.sendEmptyMessage(1000);
                // 定位到我的位置
                isFirstLoc = true;
                showGifDialog(getActivity());
                requestLocationByPermissions();
                break;
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                // 点击返回
                if (oneKeyFuelChargingMainListener != null) {
                    oneKeyFuelChargingMainListener.back();
                }
                break;
            case R.id.btn_relocation:
                unlockHandler.sendEmptyMessage(1000);
                isFirstLoc = true;
                requestLocationByPermissions();
                break;
            case R.id.rl_hezuo:
                copMode = COP_MODE_HEZUO;
                handler.obtainMessage(MSG_CHANGE_OPRA_LIST, copMode).sendToTarget();
                // In list mode, page 1 is reloaded around the device with distance 0. In map mode,
                // stations are queried around the baseline camera centre with its centre-to-corner
                // radius, or around the device with defaultDistance when no baseline exists yet.
                if (isFuelStListVisible) {
                    llLoading.setVisibility(View.VISIBLE);
                    llListFuel.setVisibility(View.GONE);
                    rlNoLocation.setVisibility(View.GONE);
                    page = 1;
                    flag = 1;
                    getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);
                } else {
                    long distance = defaultDistance;
                    double latitude = mCurrentLatitude;
                    double longitude = mCurrentLongitude;
                    if (mMapStatus != null) {
                        distance = (long) DistanceUtil.getDistance(mMapStatus.target, mMapStatus.bound.northeast);
                        latitude = mMapStatus.target.latitude;
                        longitude = mMapStatus.target.longitude;
                    }
                    getMapDataV3(longitude, latitude, distance, "all");
                }
                break;
            case R.id.rl_quanbu:
                // Same flow as the other tab; only the mode sent as copType differs.
                copMode = COP_MODE_QUANBU;
                handler.obtainMessage(MSG_CHANGE_OPRA_LIST, copMode).sendToTarget();
                if (isFuelStListVisible) {
                    llLoading.setVisibility(View.VISIBLE);
                    llListFuel.setVisibility(View.GONE);
                    rlNoLocation.setVisibility(View.GONE);
                    page = 1;
                    flag = 1;
                    getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);
                } else {
                    long distance = defaultDistance;
                    double latitude = mCurrentLatitude;
                    double longitude = mCurrentLongitude;
                    if (mMapStatus != null) {
                        distance = (long) DistanceUtil.getDistance(mMapStatus.target, mMapStatus.bound.northeast);
                        latitude = mMapStatus.target.latitude;
                        longitude = mMapStatus.target.longitude;
                    }
                    getMapDataV3(longitude, latitude, distance, "all");
                }
                break;
            case R.id.tv_fuel_st_list_empty:
                unlockHandler.sendEmptyMessage(1000);
                // Retry from the empty view: page 1 is reloaded if a fix is known. Otherwise
                // location is requested, and the first usable fix then refreshes the list.
                llLoading.setVisibility(View.VISIBLE);
                llListFuel.setVisibility(View.GONE);
                rlNoLocation.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                lvFuelSt.setVisibility(View.VISIBLE);
                // A coordinate of exactly 0 is treated as no fix yet, because the fields start at
                // 0.
                if (mCurrentLatitude != 0 && mCurrentLongitude != 0) {
                    flag = 1;
                    page = 1;
                    getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);
                } else {
                    isFirstLoc = true;
                    requestLocationByPermissions();
                }
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    @Override
    public void onLocationResult(BDLocation location) {
        // mapView becomes null in onDestroy, so fixes that arrive after destruction stop here. A
        // null location shows the relocation panel.
        if (location == null || mapView == null) {
            unlockHandler.sendEmptyMessage(1000);
            handler.sendEmptyMessage(MSG_LOCATION_FAILED);
            return;
        }
        // Coordinates equal to Double.MIN_VALUE are treated as no usable fix. Failure is reported
        // only for an attempt that should have recentred the map; failures among the periodic
        // updates are ignored.
        if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
            if (isFirstLoc) {
                isFirstLoc = false;
                handler.sendEmptyMessage(MSG_CLOSE_LOADING);
                handler.sendEmptyMessage(MSG_LOCATION_FAILED);
            }
            return;
        }
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(mXDirection)
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        // The fix is stored for the orientation listener, the list and map queries, and the
        // navigation dialog.
        mCurrentAccracy = location.getRadius();
        mCurrentLatitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();
        locAddress = location.getAddrStr();
        // This is the first usable fix after a recentre request: the loader closes and the map
        // zooms to level 15 on the device.
        if (isFirstLoc) {
            isFirstLoc = false;
            handler.sendEmptyMessage(MSG_CLOSE_LOADING);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d(TAG, "my.location.latitude:" + location.getLatitude());
            Log.d(TAG, "my.location.longitude:" + location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 15);
            baiduMap.animateMapStatus(u);
            String city = location.getCity();
            Log.d("", "city:" + location.getCity());
            // A fix without a usable position returned above, so this one loads data and is
            // saved to preferences.
            if (isFuelStListVisible) {
                if (lvFuelSt != null) {
                    // In list mode, the pull list's autoRefresh starts the reload. In map mode,
                    // stations are queried around the device with the 5000 m default radius.
                    lvFuelSt.autoRefresh();
                }
            } else {
                getMapDataV3(mCurrentLongitude, mCurrentLatitude, defaultDistance, "all");
            }
            PreferencesUtils.putString(getActivity(), "province", location.getProvince());
            if (!TextUtils.isEmpty(city)) {
                PreferencesUtils.putString(getActivity(), "city", city);
            }
            // Saved as text, so onCreateView can start the next session at this position.
            PreferencesUtils.putString(getActivity(), "latitude", String.valueOf(mCurrentLatitude));
            PreferencesUtils.putString(getActivity(), "longitude", String.valueOf(mCurrentLongitude));
        } else {
            // Periodic fixes after the first only update the dot, unless a navigation target is
            // waiting.
            if (isNaviLoc) {
                isNaviLoc = false;
                handler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * Fetches one page of stations around the given point. The result reaches the handler as
     * MSG_FUELST_LIST_SUCCESS when resultCode is "1", and as a failure otherwise. isRefreshing is
     * cleared on every outcome, so the next request can start.
     */
    private void getListDataV3(double longitude, double latitude, long radius, String fuelCode, int page) {
        // A request is already running, so this one is dropped, but 1000 is still sent to
        // unlockHandler, as in the other early exits.
        if (isRefreshing) {
            unlockHandler.sendEmptyMessage(1000);
            return;
        }
        isRefreshing = true;
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("lng", String.valueOf(longitude));
            paramsMap.put("lat", String.valueOf(latitude));
            // Every caller in this file passes 0, so the list query always sends distance 0.
            paramsMap.put("distance", String.valueOf(radius));
            paramsMap.put("gasValue", fuelCode);
            paramsMap.put("page", String.valueOf(page));
            paramsMap.put("copType", copMode);
            // The request runs on the io scheduler and its results return on the main thread. The
            // callbacks only set the flag and post to the handler, which applies the UI changes.
            ApiUtils.getHycApi(getActivity()).getFuelStationListV3(paramsMap).compose(this.<StationListVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<StationListVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationListVO>() {

                        @Override
                        public void onNext(StationListVO stationListVO) {
                            isRefreshing = false;
                            if (stationListVO != null && "1".equals(stationListVO.resultCode)) {
                                handler.obtainMessage(MSG_FUELST_LIST_SUCCESS, stationListVO).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(MSG_FUELST_LIST_FAILURE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isRefreshing = false;
                            handler.sendEmptyMessage(MSG_FUELST_LIST_FAILURE);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            isRefreshing = false;
            handler.sendEmptyMessage(MSG_FUELST_LIST_FAILURE);
        }
    }

    /**
     * Created on the thread that constructs the fragment, so messages are handled on that thread's
     * looper, after the callback that posted them returns.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Map results have arrived: the map panel is shown, earlier overlays are cleared
                // and the markers are redrawn from ooSts. On first use, the overlay is created and
                // registered as the marker-click listener.
                case MSG_FUELST_LIST_MAP_SUCCESS:
                    llLoading.setVisibility(View.GONE);
                    llListFuel.setVisibility(View.VISIBLE);
                    rlNoLocation.setVisibility(View.GONE);
                    rlabFuelMap.setVisibility(View.VISIBLE);
                    cbFuelStMode.setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.GONE);
                    rlMap.setVisibility(View.VISIBLE);
                    unlockHandler.sendEmptyMessage(1000);
                    try {
                        isMapRefreshing = false;
                        Log.e(TAG, "success size : " + ooSts.size());
                        // Clearing the map removes every overlay, so the overlay's own markers are
                        // removed and added again from the new clusters.
                        baiduMap.clear();
                        mapView.getOverlay().clear();
                        if (overlay == null) {
                            overlay = new FuelStOverlay(baiduMap);
                            baiduMap.setOnMarkerClickListener(overlay);
                        }
                        overlay.removeFromMap();
                        overlay.setData(ooSts);
                        overlay.addToMap();
                        closeGifDialog();
                    } catch (Exception e) {
                    }
                    break;
                case MSG_FUELST_LIST_MAP_FAILURE:
                    // The map query ended without stations. The map panel stays, loading ends and
                    // isMapRefreshing is cleared, so a new map request can start.
                    llLoading.setVisibility(View.GONE);
                    llListFuel.setVisibility(View.VISIBLE);
                    rlNoLocation.setVisibility(View.GONE);
                    rlabFuelMap.setVisibility(View.VISIBLE);
                    cbFuelStMode.setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.GONE);
                    rlMap.setVisibility(View.VISIBLE);
                    unlockHandler.sendEmptyMessage(1000);
                    isMapRefreshing = false;
                    closeGifDialog();
                    break;
                case MSG_FUELST_LIST_SUCCESS:
                    try {
                        unlockHandler.sendEmptyMessage(1000);
                        StationListVO stationListVO = (StationListVO) msg.obj;
                        // A refresh replaces the list; a load-more (flag 2) appends to it.
                        if (flag == 1) {
                            listFuelSt.clear();
                        }
                        // A page of fewer than 10 stations is taken as the last page and turns
                        // load-more off. For example, 7 results stop paging, while 10 results
                        // allow asking for the next page.
                        if (stationListVO.list == null || stationListVO.list.size() < 10) {
                            lvFuelSt.setPullLoadEnable(false);
                        } else {
                            lvFuelSt.setPullLoadEnable(true);
                        }
                        // A null list adds nothing, so the views below still update.
                        if (stationListVO.list != null) {
                            listFuelSt.addAll(stationListVO.list);
                        }
                        if (stationListAdapter == null) {
                            stationListAdapter = new StationListAdapter(getActivity(), listFuelSt);
                            lvFuelSt.setAdapter(stationListAdapter);
                        } else {
                            // The adapter may already hold this same list; the call keeps it
                            // pointed at listFuelSt.
                            stationListAdapter.setStationList(listFuelSt);
                        }
                        stationListAdapter.notifyDataSetChanged();

                        llLoading.setVisibility(View.GONE);
                        llListFuel.setVisibility(View.VISIBLE);
                        rlNoLocation.setVisibility(View.GONE);
                        rlabFuelMap.setVisibility(View.VISIBLE);
                        cbFuelStMode.setVisibility(View.VISIBLE);
                        rlList.setVisibility(View.VISIBLE);
                        rlMap.setVisibility(View.GONE);
                        lvFuelSt.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        unlockHandler.sendEmptyMessage(1000);
                        // If the merged list is empty, the tap-to-retry empty view is shown in
                        // place of the list.
                        if (listFuelSt == null || listFuelSt.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            lvFuelSt.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            lvFuelSt.setVisibility(View.VISIBLE);
                        }
                        // Ends whichever pull gesture started this request.
                        lvFuelSt.stopLoadMore();
                        lvFuelSt.stopRefresh();
                    } catch (Exception e) {
                        unlockHandler.sendEmptyMessage(1000);
                    }
                    break;
                case MSG_FUELST_LIST_FAILURE:
                    unlockHandler.sendEmptyMessage(1000);
                    Toast.makeText(getActivity(), "获取加油站失败", Toast.LENGTH_SHORT).show();
                    llLoading.setVisibility(View.GONE);
                    llListFuel.setVisibility(View.VISIBLE);
                    rlNoLocation.setVisibility(View.GONE);
                    rlabFuelMap.setVisibility(View.VISIBLE);
                    cbFuelStMode.setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.VISIBLE);
                    rlMap.setVisibility(View.GONE);
                    // A failed load-more lowers page, so the next pull asks for the same page
                    // again. For example, if page 3 fails, page goes back to 2 and the next
                    // onLoadMore asks for 3.
                    if (flag == 2 && page > 1) {
                        page--;
                    }
                    // Rows already loaded stay visible when only a load-more failed. A failed
                    // refresh, or any failure with nothing loaded, shows the empty view.
                    if (flag != 2 || listFuelSt.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        lvFuelSt.setVisibility(View.GONE);
                    }
                    lvFuelSt.stopLoadMore();
                    lvFuelSt.stopRefresh();
                    break;
                case MSG_CLOSE_LOADING:
                    unlockHandler.sendEmptyMessage(1000);
                    closeGifDialog();
                    break;
                case MSG_LOCATION_FAILED:
                    // Shows the relocation panel in place of the list and the loading bar.
                    Toast.makeText(getActivity(), "暂时无法获取您的位置", Toast.LENGTH_LONG).show();
                    rlNoLocation.setVisibility(View.VISIBLE);
                    llListFuel.setVisibility(View.GONE);
                    llLoading.setVisibility(View.GONE);
                    break;
                case MSG_CHANGE_OPRA_LIST:
                    Object o = msg.obj;
                    // Only a String mode is acted on; it is compared with the two mode constants.
                    if (o == null || !(o instanceof String)) {
                        break;
                    }
                    String mode = (String) o;
                    ColorStateList blue = getResources().getColorStateList(R.color.jinchise);
                    ColorStateList gray = getResources().getColorStateList(R.color.danchijinse);
                    // In map mode, the markers and the tapped-cluster panel are cleared at once,
                    // so stations of the old mode are not shown while the new query runs. ooSts is
                    // emptied in place, which also empties the overlay's data, since setData
                    // shares that list.
                    if (!isFuelStListVisible) {
                        ooSts.clear();
                        baiduMap.clear();
                        mapView.getOverlay().clear();
                        if (overlay == null) {
                            overlay = new FuelStOverlay(baiduMap);
                            baiduMap.setOnMarkerClickListener(overlay);
                        }
                        overlay.removeFromMap();
                        overlay.setData(ooSts);
                        overlay.addToMap();
                        svMapSelectedFuelSt.setVisibility(View.GONE);
                    }
                    // The selected tab gets the jinchise colour, 19 sp text and a visible
                    // underline; the other tab gets danchijinse, 15 sp and a hidden underline. A
                    // mode that matches neither constant leaves the tabs unchanged.
                    if (COP_MODE_HEZUO.equals(mode)) {
                        tvHezuo.setTextColor(blue);
                        tvHezuo.setTextSize(19.0f);
                        vHezuo.setVisibility(View.VISIBLE);
                        tvQuanbu.setTextColor(gray);
                        tvQuanbu.setTextSize(15.0f);
                        vQuanbu.setVisibility(View.INVISIBLE);
                    } else if (COP_MODE_QUANBU.equals(mode)) {
                        tvHezuo.setTextColor(gray);
                        tvHezuo.setTextSize(15.0f);
                        vHezuo.setVisibility(View.INVISIBLE);
                        tvQuanbu.setTextColor(blue);
                        tvQuanbu.setTextSize(19.0f);
                        vQuanbu.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_ON_MARKER_CLICK:
                    // A tapped cluster fills the bottom list with its stations, and both views are
                    // then sized to fit.
                    OverlayObject oos = (OverlayObject) msg.obj;
                    svMapSelectedFuelSt.setVisibility(View.VISIBLE);
                    if (mapAdapter == null) {
                        mapAdapter = new MapSelectedfuelStAdapter(getActivity(), oos.vos);
                        lvMapSelectedFuelSt.setAdapter(mapAdapter);
                    } else {
                        mapAdapter.setMDatas(oos.vos);
                    }
                    mapAdapter.notifyDataSetChanged();

                    // The ListView sits inside a ScrollView. Each row is measured with an
                    // unspecified size, and the list is given the summed row heights plus its
                    // dividers, so every row is laid out at once.
                    int totalHeight = 0;
                    int count = mapAdapter.getCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            View listItem = mapAdapter.getView(i, null, lvMapSelectedFuelSt);
                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params = lvMapSelectedFuelSt.getLayoutParams();
                        params.height = totalHeight + (lvMapSelectedFuelSt.getDividerHeight() * (lvMapSelectedFuelSt.getCount() - 1));
                        lvMapSelectedFuelSt.setLayoutParams(params);
                    }
                    // The ScrollView is sized to the rows plus its padding, capped at one third of
                    // the screen. For example, a 1920 px display caps it at 640 px: four rows of
                    // 200 px plus 20 px of padding (820) are clamped to 640 and scroll, while two
                    // such rows (420) fit.
                    int mh = totalHeight + svMapSelectedFuelSt.getPaddingBottom() + svMapSelectedFuelSt.getPaddingTop();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) svMapSelectedFuelSt.getLayoutParams();
                    if (mh > displayHeight / 3) {
                        params2.height = displayHeight / 3;
                    } else {
                        params2.height = mh;
                    }
                    svMapSelectedFuelSt.setLayoutParams(params2);

                    svMapSelectedFuelSt.setVisibility(View.VISIBLE);
                    // Posted so the scroll back to the top runs after the new layout is applied.
                    svMapSelectedFuelSt.post(new Runnable() {
                        @Override
                        public void run() {
                            svMapSelectedFuelSt.scrollTo(0, 0);
                        }
                    });
                    break;
                // Sent by onLocationResult when a fix arrives for a pending navigation. It opens
                // the navigation dialog from the current position and address to the tapped
                // station.
                case 10:
                    // 导航前定位完成
                    unlockHandler.sendEmptyMessage(1000);
                    NaviUtil.naviDialog(getActivity(), mCurrentLatitude, mCurrentLongitude, locAddress, mNaviLatitude, mNaviLongitude,
                            mNaviAddress);
                    break;
                default:
                    unlockHandler.sendEmptyMessage(1000);
                    break;
            }
        }
    };

    /**
     * 对距离相近的点进行聚合处理
     */
    private ArrayList<OverlayObject> preData(List<StationVO> items, int level) {
        // Greedy clustering: each station joins the first existing cluster whose anchor lies
        // within the zoom's threshold; otherwise it starts a new cluster anchored at its own
        // position. The result depends on input order, and anchors do not follow new members.
        ArrayList<OverlayObject> result = new ArrayList<OverlayObject>();
        int n = items.size();
        for (int i = 0; i < n; i++) {
            StationVO s1 = items.get(i);
            boolean isMatch = true;
            int m = result.size();
            for (int i2 = 0; i2 < m; i2++) {
                OverlayObject o2 = result.get(i2);
                long distance = 0;
                // The threshold roughly doubles with each zoom step out, from 8 m at level 20 to
                // 1024000 m at level 3. Any other level leaves it at 0, so only stations at the
                // same point merge. For example, at zoom 15 (the caller truncates 15.7 to 15), a
                // station 200 m from an anchor joins it, while one 300 m away starts its own
                // cluster.
                switch (level) {
                    case 20:
                        distance = 8;
                        break;
                    case 19:
                        distance = 15;
                        break;
                    case 18:
                        distance = 30;
                        break;
                    case 17:
                        distance = 60;
                        break;
                    case 16:
                        distance = 125;
                        break;
                    case 15:
                        distance = 250;
                        break;
                    case 14:
                        distance = 500;
                        break;
                    case 13:
                        distance = 1000;
                        break;
                    case 12:
                        distance = 2000;
                        break;
                    case 11:
                        distance = 4000;
                        break;
                    case 10:
                        distance = 8000;
                        break;
                    case 9:
                        distance = 16000;
                        break;
                    case 8:
                        distance = 32000;
                        break;
                    case 7:
                        distance = 64000;
                        break;
                    case 6:
                        distance = 128000;
                        break;
                    case 5:
                        distance = 256000;
                        break;
                    case 4:
                        distance = 512000;
                        break;
                    case 3:
                        distance = 1024000;
                        break;
                }
                LatLng z1 = new LatLng(o2.lat, o2.lng);
                LatLng z2 = new LatLng(s1.lat, s1.lng);
                if (DistanceUtil.getDistance(z1, z2) <= distance) {
                    // An anchor with a zero latitude or longitude is moved to the joining
                    // station's position.
                    if (o2.lat == 0 || o2.lng == 0) {
                        o2.lat = s1.lat;
                        o2.lng = s1.lng;
                    }
                    o2.vos.add(s1);
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                OverlayObject oo = new OverlayObject();
                oo.lat = s1.lat;
                oo.lng = s1.lng;
                oo.vos.add(s1);
                result.add(oo);
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有下拉头，数据下标为 position - 1
        if (position - 1 < 0 || stationListAdapter.getStationList().size() <= (position - 1)) {
            return;
        }
        // Clicks on the header (position 0) or past the last row were rejected above. For example,
        // with 10 stations, position 11 gives index 10 and returns. The detail screen receives the
        // station's id, name and distance.
        StationVO stationVO = stationListAdapter.getStationList().get(position - 1);
        Intent intent = new Intent(getActivity(), FuelStationDetailActivity.class);
        intent.putExtra("fuelStId", stationVO.id);
        intent.putExtra("name", stationVO.name);
        intent.putExtra("distance", stationVO.distance);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The soft keyboard is hidden only when the box is in the pressed state, as during a user
        // tap.
        if (null != cbFuelStMode) {
            if (cbFuelStMode.isPressed()) {
                hideSoftKeyboard();
            }
        }
        // Checked means map mode: the panels switch, earlier cluster data is dropped, and stations
        // are queried around the device with the baseline radius, or 5000 m when there is no
        // baseline.
        if (isChecked) {
            isFuelStListVisible = false;
            rlMap.setVisibility(View.VISIBLE);
            rlList.setVisibility(View.GONE);
            rlNoLocation.setVisibility(View.GONE);
            lvFuelSt.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            // presult is the list last passed to setData, normally ooSts itself, so clearing it
            // empties both.
            if (overlay != null && overlay.presult != null && !overlay.presult.isEmpty()) {
                overlay.presult.clear();
            }
            long distance = defaultDistance;
            if (mMapStatus != null) {
                distance = (long) DistanceUtil.getDistance(mMapStatus.target, mMapStatus.bound.northeast);
            }
            getMapDataV3(mCurrentLongitude, mCurrentLatitude, distance, "all");
        } else {
            isFuelStListVisible = true;
            rlMap.setVisibility(View.GONE);
            rlList.setVisibility(View.VISIBLE);
            rlNoLocation.setVisibility(View.GONE);
            lvFuelSt.setVisibility(View.VISIBLE);
            // The first switch to list mode skips the reload, because the first location fix loads
            // the list; later switches reload it.
            if (isFirstList) {
                isFirstList = false;
            } else {
                if (lvFuelSt != null) {
                    lvFuelSt.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // Tapping empty map closes the info window and the tapped-cluster panel.
        baiduMap.hideInfoWindow();
        svMapSelectedFuelSt.setVisibility(View.GONE);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Guards getMapDataV3 as isRefreshing guards the list. It is cleared in onNext and in the
     * handler's map success and failure cases, which onError and the catch block reach through
     * MSG_FUELST_LIST_MAP_FAILURE.
     */
    private boolean isMapRefreshing;

    /**
     * The loading dialog opens before the guard check and closes in the handler's map success or
     * failure case. lng/lat always carry the device position, markerLng/markerLat carry the query
     * centre, and distance carries the radius.
     */
    private void getMapDataV3(double markerLng, double markerLat, long radius, String fuelCode) {
        showGifDialog(getActivity());
        final long cur = System.currentTimeMillis();
        try {
            if (isMapRefreshing) {
                unlockHandler.sendEmptyMessage(1000);
                return;
            }
            isMapRefreshing = true;
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("lng", String.valueOf(mCurrentLongitude));
            paramsMap.put("lat", String.valueOf(mCurrentLatitude));
            paramsMap.put("markerLng", String.valueOf(markerLng));
            paramsMap.put("markerLat", String.valueOf(markerLat));
            paramsMap.put("distance", String.valueOf(radius));
            paramsMap.put("gasValue", fuelCode);
            paramsMap.put("copType", copMode);
            ApiUtils.getHycApi(getActivity()).getFuelStationListMapV3(paramsMap).compose(this.<StationListVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<StationListVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationListVO>() {

                        @Override
                        public void onNext(StationListVO stationListVO) {
                            Log.e(TAG, "success time : " + (System.currentTimeMillis() - cur));
                            isMapRefreshing = false;
                            if (stationListVO != null) {
                                // A success code with stations clusters them at the map's current
                                // zoom, truncated to an int, and stores the clusters in ooSts
                                // before the handler redraws. Every other outcome shows a toast
                                // and posts map failure; for resultCode "-1", the toast shows the
                                // server's message.
                                if ("1".equals(stationListVO.resultCode)) {
                                    Log.e(TAG, "success size : " + (stationListVO.list == null ? 0 : stationListVO.list.size()));
                                    if (stationListVO.list == null || stationListVO.list.size() <= 0 || baiduMap == null) {
                                        ToastRunOnUiThreadTool.show(getActivity(), "没有找到加油站");
                                        handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
                                    } else {
                                        long startTime = System.currentTimeMillis();
                                        ooSts = preData(stationListVO.list, (int) baiduMap.getMapStatus().zoom);
                                        Log.e(TAG, "点聚合后数据长度: " + ooSts.size() + " , 计算时间：" + (System.currentTimeMillis() - startTime));
                                        handler.obtainMessage(MSG_FUELST_LIST_MAP_SUCCESS, ooSts).sendToTarget();
                                    }
                                } else if ("-1".equals(stationListVO.resultCode)) {
                                    ToastRunOnUiThreadTool.show(getActivity(), stationListVO.message);
                                    handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
                                } else {
                                    ToastRunOnUiThreadTool.show(getActivity(), "没有找到加油站");
                                    handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
                                }
                            } else {
                                ToastRunOnUiThreadTool.show(getActivity(), "没有找到加油站");
                                handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "error time : " + (System.currentTimeMillis() - cur));
                            handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
                            ToastRunOnUiThreadTool.show(getActivity(), "查找加油站失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            ToastRunOnUiThreadTool.show(getActivity(), "查找加油站失败");
            handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
        }
    }

    /**
     * 地图上Overlay
     *
     */
    private class FuelStOverlay extends OverlayManager {
        private Marker oldMarker;
        private BaiduMap bdmap;

        /**
         * Clusters to draw. setData replaces this field with the caller's list rather than copying
         * it.
         */
        private ArrayList<OverlayObject> presult = new ArrayList<OverlayObject>();
        /**
         * Marker options from the last getOverlayOptions call. An empty list makes onMarkerClick
         * ignore taps.
         */
        List<OverlayOptions> ops = new ArrayList<OverlayOptions>();

        public FuelStOverlay(BaiduMap bdmap) {
            super(bdmap);
            this.bdmap = bdmap;
        }

        public void setData(ArrayList<OverlayObject> presult) {
            this.presult = presult;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (ops == null || ops.isEmpty()) {
                return true;
            }
            // Raises the tapped marker above all others. Markers get z-indexes 0 to n-1 and
            // mapZIndex starts at n-1, so with 5 markers the first tap gives 5 and the next gives
            // 6.
            marker.setZIndex(++mapZIndex);
            // The cluster travels in the marker's extra bundle under "station". It is posted to
            // the handler as MSG_ON_MARKER_CLICK, and returning true consumes the tap.
            OverlayObject stationVO = (OverlayObject) marker.getExtraInfo().getParcelable("station");
            Message message = Message.obtain();
            message.what = MSG_ON_MARKER_CLICK;
            message.obj = stationVO;
            handler.sendMessage(message);
            return true;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {

            // Returns null when there is nothing to draw. Otherwise it builds one marker per
            // cluster, placed and styled by the cluster's first station.
            if (presult == null || presult.isEmpty()) {
                return null;
            }
            ops.clear();
            int size = presult.size();
            for (int i = 0; i < size; i++) {
                OverlayObject stationVO = presult.get(i);
                BitmapDescriptor shop = null;
                StationVO sv = stationVO.vos.get(0);
                // The icon depends on the first station's pinpai and enabled flag. enabled selects
                // the _hezuo variant, and any pinpai not listed here uses the qita pair.
                if ("Zhongshiyou".equals(sv.pinpai)) {
                    if (sv.enabled) {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_zhongshiyou_hezuo);
                    } else {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_zhongshiyou);
                    }
                } else if ("Zhongshihua".equals(sv.pinpai)) {
                    if (sv.enabled) {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_zhongshihua_hezuo);
                    } else {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_zhongshihua);
                    }
                } else if ("Zhonghaiyou".equals(sv.pinpai)) {
                    if (sv.enabled) {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_zhonghaiyou_hezuo);
                    } else {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_zhonghaiyou);
                    }
                } else if ("Qiaopai".equals(sv.pinpai)) {
                    if (sv.enabled) {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_qiaopai_hezuo);
                    } else {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_qiaopai);
                    }
                } else if ("Zhongnengshihua".equals(sv.pinpai)) {
                    if (sv.enabled) {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_zhongnengshihua_hezuo);
                    } else {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_zhongnengshihua);
                    }
                } else if ("Qita".equals(sv.pinpai)) {
                    if (sv.enabled) {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_qita_hezuo);
                    } else {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_qita);
                    }
                } else {
                    if (sv.enabled) {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_qita_hezuo);
                    } else {
                        shop = BitmapDescriptorFactory.fromResource(R.drawable.ic_fuel_qita);
                    }
                }
                LatLng loc = new LatLng(sv.lat, sv.lng);
                if (shop != null) {
                    MarkerOptions options = new MarkerOptions().position(loc).icon(shop);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("station", stationVO);
                    options.extraInfo(bundle);
                    // zIndex follows list order, and mapZIndex ends at the highest index, so
                    // marker taps can stack above it.
                    options.zIndex(i);
                    ops.add(options);
                    mapZIndex = i;
                }
            }
            return ops;
        }

    }

    /**
     * Highest marker z-index so far, shared by getOverlayOptions and onMarkerClick.
     */
    private int mapZIndex;

    /**
     * 加油站列表
     *
     */
    private class StationListAdapter extends BaseAdapter {

        private Context context;
        /**
         * Holds the fragment's listFuelSt instance, so the handler's clear and addAll appear after
         * notifyDataSetChanged.
         */
        private ArrayList<StationVO> stationList;

        private StationListAdapter(Context context, ArrayList<StationVO> stationList) {
            this.context = context;
            this.stationList = stationList;
        }

        public void setStationList(ArrayList<StationVO> list) {
            this.stationList = list;
        }

        public List<StationVO> getStationList() {
            return stationList;
        }

        @Override
        public int getCount() {
            return stationList == null ? 0 : stationList.size();
        }

        @Override
        public Object getItem(int position) {
            return stationList == null ? null : stationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fuel_st_map_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // With no data, the row is returned as inflated, without binding.
            if (stationList == null || stationList.size() <= 0) {
                return convertView;
            }
            StationVO stationVO = stationList.get(position);

            viewHolder.name.setText(stationVO.name);
            // Distance is shown in metres; above 1000 it is shown in km with at most one decimal,
            // so 1534 becomes 1.5km, while 850 stays 850m. A value of 0 or less shows the 未定位
            // text.
            if (stationVO.distance > 0) {
                if (stationVO.distance > 1000.0) {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    viewHolder.distance.setText(numberFormat.format((stationVO.distance / 1000)) + "km");
                } else {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    viewHolder.distance.setText(numberFormat.format(stationVO.distance) + "m");
                }
            } else {
                viewHolder.distance.setText("未定位");
            }
            viewHolder.address.setText(stationVO.address);
            // A known pinpai value selects its brand icon. Anything else, including null, falls
            // back to the qita icon.
            if ("Zhongshiyou".equals(stationVO.pinpai)) {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
            } else if ("Zhongshihua".equals(stationVO.pinpai)) {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
            } else if ("Zhonghaiyou".equals(stationVO.pinpai)) {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
            } else if ("Qiaopai".equals(stationVO.pinpai)) {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
            } else if ("Zhongnengshihua".equals(stationVO.pinpai)) {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
            } else if ("Qita".equals(stationVO.pinpai)) {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            } else {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            }
            // enabled shows the iv_fuel_hezuo badge, and hasMerchantDiscount shows the
            // iv_fuel_huodong badge.
            if (stationVO.enabled) {
                viewHolder.ivFuelHezuo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivFuelHezuo.setVisibility(View.GONE);
            }
            if (stationVO.hasMerchantDiscount) {
                viewHolder.ivFuelHuodong.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivFuelHuodong.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView name;
            TextView distance;
            ImageView ivIcon;
            TextView address;
            ImageView ivFuelHezuo;
            ImageView ivFuelHuodong;

            public ViewHolder(View convertView) {
                name = (TextView) convertView.findViewById(R.id.tv_fuel_st_name);
                distance = (TextView) convertView.findViewById(R.id.tv_distance);
                ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                address = (TextView) convertView.findViewById(R.id.tv_address);
                ivFuelHezuo = (ImageView) convertView.findViewById(R.id.iv_fuel_hezuo);
                ivFuelHuodong = (ImageView) convertView.findViewById(R.id.iv_fuel_huodong);
            }
        }
    }

    private class MapSelectedfuelStAdapter extends CommonAdapter<StationVO> {

        public MapSelectedfuelStAdapter(Context context, List<StationVO> datas) {
            super(context, R.layout.adapter_map_selected_fuel_st_list_item, datas);
        }

        /**
         * Replaces the contents of mDatas with the given stations, creating the list first if it
         * is null.
         */
        public void setMDatas(List<StationVO> vos) {
            if (this.mDatas == null) {
                this.mDatas = new ArrayList<StationVO>();
            }
            this.mDatas.clear();
            this.mDatas.addAll(vos);
        }

        @Override
        protected void convert(com.galraria.hyc.adapter.abslistview.ViewHolder holder, final StationVO item, int position) {
            holder.setText(R.id.lt_tv_map_fuel_st_name, item.name);
            holder.setText(R.id.lt_tv_map_fuel_st_addr, item.address);
            ImageView iv = (ImageView) holder.getView(R.id.lt_iv_map_info_fuel_st_hezuo);
            if (item.enabled) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
            // Same distance formatting as the station list: over 1000 is shown in km with one
            // decimal, otherwise in m, and 0 or less shows 未定位.
            if (item.distance > 0) {
                if (item.distance > 1000.0) {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    holder.setText(R.id.lt_tv_map_fuel_st_distance, numberFormat.format((item.distance / 1000)) + "km");
                } else {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    holder.setText(R.id.lt_tv_map_fuel_st_distance, numberFormat.format(item.distance) + "m");
                }
            } else {
                holder.setText(R.id.lt_tv_map_fuel_st_distance, "未定位");
            }
            LinearLayout llRoot = (LinearLayout) holder.getView(R.id.lt_root_map_info_window);
            // Tapping the row opens the station detail screen with id, name and distance, as list
            // mode does.
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FuelStationDetailActivity.class);
                    intent.putExtra("fuelStId", item.id);
                    intent.putExtra("name", item.name);
                    intent.putExtra("distance", item.distance);
                    startActivity(intent);
                }
            });
            Button btnDaoHang = (Button) holder.getView(R.id.lt_btn_daohang);
            btnDaoHang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the destination, then requests a fix. The next non-first usable fix
                    // makes onLocationResult send message 10, which opens NaviUtil's dialog from
                    // that fresh position.
                    if (item != null) {
                        mNaviLatitude = item.lat;
                        mNaviLongitude = item.lng;
                        mNaviAddress = item.address;
                    }
                    isNaviLoc = true;
                    requestLocationByPermissions();
                }
            });
        }
    }

    private void hideSoftKeyboard() {
        // Does nothing when the activity is gone or finishing, or when no focused view has a
        // window token.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        final View v = getActivity().getCurrentFocus();
        if (inputMethodManager == null || v == null || v.getWindowToken() == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onRefresh() {
        // Ignored while a list request runs, so page and flag do not change under it.
        if (isRefreshing) {
            return;
        }
        flag = 1;
        page = 1;
        getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);
    }

    @Override
    public void onLoadMore() {
        if (isRefreshing) {
            return;
        }
        flag = 2;
        // page is raised before the request; the failure handler lowers it again if this page
        // fails.
        page++;
        getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);
    }

    @Override
    public void onDestroy() {
        if (!getActivity().isFinishing()) {
            closeGifDialog();
        }
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // With mapView null, onLocationResult returns early for any fix that still arrives.
        mapView = null;
        if (application != null) {
            // Unregisters from the application, so it no longer delivers fixes to this fragment.
            application.setOnLocationResultListener(null);
        }
        super.onDestroy();
    }

    /**
     * Sets the mode and reloads the current view: the list through autoRefresh, or the map around
     * the device with the 5000 m default radius. Unlike the tabs, it leaves the tab highlight as
     * it is.
     */
    public void changeCopMode(String mode) {
        this.copMode = mode;
        if (isFuelStListVisible) {
            if (lvFuelSt != null) {
                lvFuelSt.autoRefresh();
            }
        } else {
            getMapDataV3(mCurrentLongitude, mCurrentLatitude, defaultDistance, "all");
        }
    }
}
