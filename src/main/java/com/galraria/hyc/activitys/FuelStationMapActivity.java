/*
 * Shows nearby fuel stations either as a paged pull-to-refresh list or as clustered markers on a
 * Baidu map, and a checkbox switches between them (checked means map). Location fixes from the
 * application's shared location client arrive in onLocationResult. The first fix centres the map,
 * saves the position to preferences and loads the current mode. Each request's result is posted to
 * the main-thread handler as a message code, which updates the views; map results are first
 * grouped by preData and drawn by FuelStOverlay. The isRefreshing and isMapRefreshing flags let
 * one request per mode run at a time, and copMode, set by the two tabs, goes with every request as
 * copType. Tapping a marker fills a height-capped panel; its navigate button sets isNaviLoc and
 * re-locates, and the next fix opens the navigation dialog.
 */
package com.galraria.hyc.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import butterknife.ButterKnife;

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
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.baidumapapi.overlayutil.OverlayManager;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.OverlayObject;
import com.galraria.hyc.http.model.StationListVO;
import com.galraria.hyc.http.model.StationVO;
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
 * 功能描述:加油站(地图/列表显示)
 *
 * 1.checkbox选中,显示地图,未选中:显示列表
 *
 */
public class FuelStationMapActivity extends BaseAppCompatActivity implements View.OnClickListener, HYCApplication.OnLocationResultListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final int LOCATION_PERM = 77;

    private static final String TAG = FuelStationMapActivity.class.getName();
    /**地图第一次定位或点击定位按钮时  定位到当前经纬度  15级大小*/
    boolean isFirstLoc = true;
    /**
     * Taken from mapView in onCreate and taken again in onResume; every overlay, marker and
     * location-layer call goes through it.
     */
    private BaiduMap baiduMap;
    MapView mapView;

    /**地图默认查询   5000m范围的加油站*/
    private long defaultDistance;

    /**
     * Codes for the messages that handler switches on: 0/1 are map results, 3/4 are list results
     * and 5 closes the loading dialog. The literal 10 used by onLocationResult is the
     * navigation-ready code.
     */
    private static final int MSG_FUELST_LIST_MAP_SUCCESS = 0;

    private static final int MSG_FUELST_LIST_MAP_FAILURE = 1;

    private static final int MSG_FUELST_LIST_SUCCESS = 3;

    private static final int MSG_FUELST_LIST_FAILURE = 4;

    private static final int MSG_CLOSE_LOADING = 5;

    /**切换加油站列表页面*/
    private static final int MSG_CHANGE_OPRA_LIST = 6;


    private static final int MSG_LOCATION_FAILED = 103;

    private static final int MSG_ON_MARKER_CLICK = 217;

    /**合作 / 所有   默认合作*/
    private static final String COP_MODE_HEZUO = "HeZuo";
    /**
     * The selected copMode value goes to the server as the "copType" parameter in both list and
     * map requests, and MSG_CHANGE_OPRA_LIST compares it to pick the highlighted tab.
     */
    private static final String COP_MODE_QUANBU = "All";

    /**是否显示列表模式*/
    private boolean isFuelStListVisible = false;

    /**
     * Set by getMapDataV3 before it subscribes, and cleared in onNext and again by either map
     * result message. While it is true, new map requests return early and the map-drag reload is
     * skipped.
     */
    private boolean isMapRefreshing;
    /**
     * Set by getListDataV3 and cleared in the subscriber's onNext/onError or its catch. onRefresh
     * and onLoadMore check it before they touch flag or page.
     */
    private boolean isRefreshing;

    /**
     * 1 means the next list result replaces listFuelSt (first page or refresh) and 2 means it is
     * appended (load more). The failure handler rolls page back only when the value is 2.
     */
    private int flag;

    /**
     * One-based page counter sent as "page". onLoadMore increments it before the request and a
     * failed load-more decrements it again.
     */
    private int page = 1;

    /**合作 / 所有   默认合作*/
    private String copMode = COP_MODE_HEZUO;
    /**
     * The first time onCheckedChanged runs with the box unchecked, this flag is only cleared and
     * no reload happens. Every later switch back to the list calls autoRefresh.
     */
    private boolean isFirstList = true;

    /**
     * The same instance is held by stationListAdapter, which is built after onCreate reassigns
     * this field. The handler therefore changes it only in place (clear/addAll) so the adapter
     * keeps seeing it.
     */
    private ArrayList<StationVO> listFuelSt = new ArrayList<StationVO>();
    private StationListAdapter stationListAdapter;

    private BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Accuracy and coordinates of the last valid fix. They are 0 until the first fix; the
     * orientation listener, every request and the empty-view tap (which tests for non-zero) read
     * them.
     */
    private float mCurrentAccracy;
    private double mCurrentLatitude;
    private double mCurrentLongitude;

    private LocationClient mLocClient;


    /**
     * Heading from the orientation sensor, cut to whole degrees. onLocationResult reuses it so a
     * new fix keeps the arrow's current direction.
     */
    private float mXDirection;

    Button btnRelocation;
    ScrollView svMapSelectedFuelSt;
    ListView lvMapSelectedFuelSt;

    ImageView btnMyLocation;

    TextView emptyView;
    /**是否为导航而定位*/
    boolean isNaviLoc = false;
    /**导航目的地纬度*/
    private double mNaviLatitude;
    /**导航目的地经度*/
    private double mNaviLongitude;
    /**导航目的地地址*/
    private String mNaviAddress;
    Button btBack;

    CheckBox cbFuelStMode;
    LinearLayout llLoading;
    LinearLayout llListFuel;
    RelativeLayout rlNoLocation;
    TextView tvHezuo;
    RelativeLayout rlHezuo;
    View vHezuo;
    TextView tvQuanbu;
    RelativeLayout rlQuanbu;
    View vQuanbu;
    /**地图数据覆盖物*/
    private ArrayList<OverlayObject> ooSts = new ArrayList<OverlayObject>();
    /**
     * Created lazily by the first map result or tab change in map mode, and registered as the
     * map's marker click listener at the same time.
     */
    private FuelStOverlay overlay;

    RelativeLayout rlabFuelMap;

    RelativeLayout rlMap;
    private MapSelectedfuelStAdapter mapAdapter;
    RelativeLayout rlList;

    /**
     * Baseline map state for deciding whether a drag or zoom is large enough to reload. Its centre
     * and its centre-to-northeast-corner distance serve as search centre and radius when tabs or
     * modes change in map mode.
     */
    private MapStatus mMapStatus;

    /**
     * Display height in pixels; the marker panel is limited to a third of it.
     */
    private int displayHeight;
    /**
     * Highest marker z-index in use: it ends at the last index when markers are built and is
     * pre-incremented on each click, so the clicked marker goes on top.
     */
    private int mapZIndex;

    XListView lvFuelSt;

    /**
     * Address string of the last fix, passed to the navigation dialog as the start address.
     */
    private String locAddress;
    private OrientationListener myOrientationListener;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuel_station_map_layout_new;
    }

    /**
     * Wires the listeners, sets up the map and the location layer, restores the last saved
     * position, builds the list adapter, forces list mode and finally asks for location. The first
     * fix then triggers the first data load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        btBack.setOnClickListener(this);
        rlHezuo.setOnClickListener(this);
        rlQuanbu.setOnClickListener(this);
        copMode = COP_MODE_HEZUO;
        // This message is queued rather than handled at once. It runs after onCreate returns, when
        // isFuelStListVisible has already been set to true, so the map-clearing branch of
        // MSG_CHANGE_OPRA_LIST is skipped and only the tab styling is applied.
        handler.obtainMessage(MSG_CHANGE_OPRA_LIST, copMode).sendToTarget();
        cbFuelStMode.setOnCheckedChangeListener(this);
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();

        llLoading.setVisibility(View.VISIBLE);
        llListFuel.setVisibility(View.GONE);
        rlNoLocation.setVisibility(View.GONE);
        //取消显示缩减控件
        mapView.removeViewAt(1);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // When a gesture starts, the info window and marker panel are hidden. When it finishes,
        // the code decides whether the visible area changed enough to fetch stations again.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                baiduMap.hideInfoWindow();
                svMapSelectedFuelSt.setVisibility(View.GONE);
            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus , int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng target = mapStatus.target;

                // The first finished status change only records the baseline and never reloads.
                if(mMapStatus == null) {
                    mMapStatus = mapStatus;
                    return;
                }
                // dragDis is how far the centre moved from the baseline centre; radius and
                // dDistance are the centre-to-corner distances now and at the baseline. Example:
                // baseline radius 2500 m, the user zooms out and radius becomes 5200 m;
                // |5200-2500| = 2700 > 1000, so stations are reloaded within 5200 m. A 600 m drag
                // at the same zoom does not reload and leaves the baseline in place, so further
                // drags in one direction add up until they pass 1000 m.
                double dragDis = DistanceUtil.getDistance(target, mMapStatus.target);
                double radius = DistanceUtil.getDistance(target, mapStatus.bound.northeast);
                double dDistance = DistanceUtil.getDistance(mMapStatus.target, mMapStatus.bound.northeast);
                Log.e("wjzwjz", "dragDis : " + dragDis + " ,\n"
                        + " radius : " + radius + " , latLng:" + target.latitude + ":" + target.longitude + "," + "\n"
                + "dDistance:" + dDistance);
                if(!isFuelStListVisible && (dragDis > 1000 || Math.abs(radius - dDistance) > 1000)) {
                    Log.e("wjzwjz", "wjzwjz before dragDis : " + dragDis + " , dDistance : " + dDistance);
                    // With a map request running, this returns before the baseline is moved, so
                    // the next finished gesture is compared with the older baseline again.
                    if(isMapRefreshing) {
                        return;
                    }
                    mMapStatus =mapStatus;
                    Log.e("wjzwjz", "wjzwjz end dragDis : " + dragDis + " , dDistance : " + dDistance);
                    // The new map centre is sent as the marker position and the radius is cut to
                    // whole metres.
                    getMapDataV3(target.longitude, target.latitude, (long)radius, "all");
                }
            }
        });
        baiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, mCurrentMarker));
        // Fallback search radius in metres, used whenever mMapStatus is still null.
        defaultDistance = 5000L;
        initOrientationListener();
        // Both strings are written by onLocationResult, so the map opens at the last known
        // position at zoom 15 before any new fix arrives. If either one is missing, the map keeps
        // its default view.
        String lati = PreferencesUtils.getString(this, "latitude");
        String lontu = PreferencesUtils.getString(this, "longitude");
        if(!TextUtils.isEmpty(lati) && !TextUtils.isEmpty(lontu)) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
            new LatLng(Double.parseDouble(lati), Double.parseDouble(lontu)), 15);
            baiduMap.animateMapStatus(u);
        }
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);


        // Load-more stays off until a list page comes back with at least 10 stations.
        lvFuelSt.setPullLoadEnable(false);
        listFuelSt = new ArrayList<StationVO>();
        stationListAdapter = new StationListAdapter(this, listFuelSt);
        lvFuelSt.setAdapter(stationListAdapter);

        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(this);
        lvFuelSt.setOnItemClickListener(this);
        lvFuelSt.setXListViewListener(this);

        btnMyLocation.setOnClickListener(this);
        btnRelocation.setOnClickListener(this);

        // Forces list mode. setChecked(false) calls onCheckedChanged only if the box was checked
        // before.
        isFuelStListVisible = true;
        if(isFuelStListVisible) {
            cbFuelStMode.setChecked(false);
        }
        // With isFirstLoc true, the next fix recentres the map and loads data instead of only
        // moving the location marker.
        isFirstLoc = true;
        requestLocationByPermissions();
    }

    /**
     * Uses the location client owned by the application and registers this activity as its
     * listener, so fixes arrive in onLocationResult. The options turn on GPS, bd09ll coordinates,
     * a 1000 ms scan span (repeated fixes), device direction and address text. A started client is
     * asked for a fix; otherwise it is started.
     */
    public void requestLocation() {
        application = (HYCApplication) getApplication();
        mLocClient = application.mLocationClient;
        application.setOnLocationResultListener(this);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);// 打开GPS
        locationOption.setCoorType("bd09ll");// 设置坐标类型
        locationOption.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        locationOption.setNeedDeviceDirect(true); //返回的定位结果包含手机机头的方向
        locationOption.setIsNeedAddress(true); //返回的定位结果包含地址信息
        mLocClient.setLocOption(locationOption);
        if (mLocClient != null && mLocClient.isStarted()){
            mLocClient.requestLocation();
        } else {
            mLocClient.start();
            Log.d("", "locClient is null or not started");
        }
    }

    /**
     * 初始化方向传感器
     */
    private void initOrientationListener() {
        // On each heading change the location data is rebuilt from the stored accuracy and
        // coordinates, so the arrow turns without waiting for a new fix. Before the first fix
        // those coordinates are 0.
        myOrientationListener = new OrientationListener(FuelStationMapActivity.this);
        myOrientationListener
                .setOnOrientationListener(new OrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        mXDirection = (int) x;
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(mCurrentAccracy)
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                                .direction(mXDirection)
                                .latitude(mCurrentLatitude)
                                .longitude(mCurrentLongitude).build();
                        baiduMap.setMyLocationData(locData);
                    }
                });
    }
    /**
     * Stops the map, the heading sensor and location updates while the screen is hidden. onResume
     * restarts the sensor, and the location client runs again the next time requestLocation is
     * called.
     */
    @Override
    protected void onPause() {
        closeGifDialog();
        mapView.onPause();
        myOrientationListener.stop();
        if(mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mapView.onResume();
        baiduMap = mapView.getMap();
        // Pairs with the stop in onPause, so heading updates run only while the activity is in the
        // foreground.
        myOrientationListener.start();
        super.onResume();
    }

    /**
     * The four permissions are checked as one set: only when all are held is requestLocation
     * called directly; otherwise the system dialog is requested under LOCATION_PERM.
     */
    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            requestLocation();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "申请使用定位权限",
                    LOCATION_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Calls requestLocation for any grant result without checking which permissions are in
        // perms.
        requestLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial shows a toast and then the no-location panel through MSG_LOCATION_FAILED.
        Toast.makeText(FuelStationMapActivity.this, "申请定位权限失败", Toast.LENGTH_SHORT).show();
        handler.sendEmptyMessage(MSG_LOCATION_FAILED);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while isClick is set. Most branches send message 1000 to unlockHandler;
        // the tab branches do not send it here and rely on the request methods' early return or
        // the result messages to send it.
        if(isClick) {
            //容错点击时间
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;

            case R.id.btn_relocation:
                unlockHandler.sendEmptyMessage(1000);
                // Re-arms isFirstLoc so the next fix recentres the map and reloads the current
                // mode.
                isFirstLoc = true;
                requestLocationByPermissions();
                break;

            case R.id.my_location:
                unlockHandler.sendEmptyMessage(1000);
                isFirstLoc = true;
                // The loading dialog shown here is closed by MSG_CLOSE_LOADING when the first fix
                // arrives, or by a map result.
                showGifDialog(FuelStationMapActivity.this);
                requestLocationByPermissions();
                break;

            // The tab-style message is queued before the request starts. In list mode page 1 is
            // reloaded around the last fix with radius 0. In map mode stations are loaded around
            // the baseline map centre, or around the fix with 5000 m when there is no baseline
            // yet. The "all" argument is sent as gasValue; the new copMode is sent as copType.
            case R.id.rl_hezuo:
                copMode = COP_MODE_HEZUO;
                handler.obtainMessage(MSG_CHANGE_OPRA_LIST, copMode).sendToTarget();
                if(isFuelStListVisible) {
                    llLoading.setVisibility(View.VISIBLE);
                    llListFuel.setVisibility(View.GONE);
                    rlNoLocation.setVisibility(View.GONE);
                    page = 1;
                    flag = 1;
                    getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);
                } else {
                    long dis = defaultDistance;
                    double latitude = mCurrentLatitude;
                    double longitude = mCurrentLongitude;
                    if(mMapStatus != null) {
                            latitude = mMapStatus.target.latitude;
                            longitude = mMapStatus.target.longitude;

                        // Centre-to-northeast-corner distance, so the circle covers the whole
                        // visible rectangle; for a 6 km by 8 km view this is about 5000 m.
                        dis = (long)DistanceUtil.getDistance(mMapStatus.target, mMapStatus.bound.northeast);
                    }
                    getMapDataV3(longitude, latitude, dis, "all");

                }
                break;

            // Same flow as the other tab, with the other copMode value.
            case R.id.rl_quanbu:
                copMode = COP_MODE_QUANBU;
                handler.obtainMessage(MSG_CHANGE_OPRA_LIST, copMode).sendToTarget();
                if(isFuelStListVisible) {
                    llLoading.setVisibility(View.VISIBLE);
                    llListFuel.setVisibility(View.GONE);
                    rlNoLocation.setVisibility(View.GONE);
                    page = 1;
                    flag = 1;

                    getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);
                } else {
                    long dis = defaultDistance;
                    double latitude = mCurrentLatitude;
                    double longitude = mCurrentLongitude;
                    if(mMapStatus != null) {
                            latitude = mMapStatus.target.latitude;
                            longitude = mMapStatus.target.longitude;

                        dis = (long)DistanceUtil.getDistance(mMapStatus.target, mMapStatus.bound.northeast);
                    }
                    getMapDataV3(longitude, latitude, dis, "all");

                }
                break;
            // With a stored fix (both coordinates non-zero), page 1 is reloaded at once. Otherwise
            // location is requested again with isFirstLoc set, so the first fix loads the list.
            case R.id.tv_fuel_st_list_empty:


                unlockHandler.sendEmptyMessage(1000);
                llLoading.setVisibility(View.VISIBLE);
                llListFuel.setVisibility(View.GONE);
                rlNoLocation.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                lvFuelSt.setVisibility(View.VISIBLE);
                if(mCurrentLatitude != 0 && mCurrentLongitude != 0) {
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

    /**
     * Runs on the main thread and applies all request and location results to the views. Each
     * request callback posts one of the message codes instead of touching views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_CLOSE_LOADING:
                    unlockHandler.sendEmptyMessage(1000);
                    closeGifDialog();
                    break;
                case MSG_FUELST_LIST_SUCCESS:
                        try {
                            unlockHandler.sendEmptyMessage(1000);
                            StationListVO result = (StationListVO) msg.obj;
                            // flag 1 (refresh) replaces the rows and flag 2 (load more) appends
                            // the new page to those already shown.
                            if(flag == 1) {
                                listFuelSt.clear();
                            }
                            // A full page keeps load-more on: 10 returned stations enable it,
                            // while 7, or a null list, disables it.
                            if (null != result.list && result.list.size() >= 10) {
                                lvFuelSt.setPullLoadEnable(true);
                            } else {
                                lvFuelSt.setPullLoadEnable(false);
                            }
                            // A null result.list adds nothing, and the list is shown as empty.
                            if (null != result.list) {
                                listFuelSt.addAll(result.list);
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
                            // Views are first set up for a non-empty list and then corrected from
                            // the whole accumulated list. An empty appended page therefore keeps
                            // the earlier rows visible and does not show the empty view.
                            if (null != listFuelSt && listFuelSt.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                lvFuelSt.setVisibility(View.VISIBLE);
                            } else {

                                emptyView.setVisibility(View.VISIBLE);
                                lvFuelSt.setVisibility(View.GONE);
                            }
                            // Both header and footer animations are stopped, whichever of them
                            // started the request.
                            lvFuelSt.stopLoadMore();
                            lvFuelSt.stopRefresh();
                        }catch (Exception e) {
                            unlockHandler.sendEmptyMessage(1000);
                        }

                    break;
                case MSG_FUELST_LIST_FAILURE:
                    unlockHandler.sendEmptyMessage(1000);
                    Toast.makeText(FuelStationMapActivity.this, "获取加油站失败", Toast.LENGTH_SHORT).show();
                    llLoading.setVisibility(View.GONE);
                    llListFuel.setVisibility(View.VISIBLE);
                    rlNoLocation.setVisibility(View.GONE);
                    rlabFuelMap.setVisibility(View.VISIBLE);
                    cbFuelStMode.setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.VISIBLE);
                        rlMap.setVisibility(View.GONE);

                        // A failed load-more rolls the counter back, so the next onLoadMore asks
                        // for the same page: page 3 fails, page returns to 2, and the next
                        // load-more requests 3 again.
                        if(flag == 2 && page > 1) {
                            page--;
                        }
                        // The empty view replaces the list after a failed refresh, or after a
                        // failed load-more when nothing is loaded. A failed load-more with rows
                        // keeps them on screen.
                        if(flag != 2 || listFuelSt.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            lvFuelSt.setVisibility(View.GONE);
                        }
                        lvFuelSt.stopLoadMore();
                        lvFuelSt.stopRefresh();

                    break;
                // msg.obj is not read here: ooSts was already replaced in getMapDataV3's onNext
                // before this message was sent.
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
                        // Every overlay on the map is cleared and then rebuilt from ooSts.
                        // removeFromMap/addToMap make the overlay ask getOverlayOptions for a
                        // fresh set of markers.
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
                // Clears the map flag and the loading dialog but leaves any markers already drawn.
                case MSG_FUELST_LIST_MAP_FAILURE:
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
                // Fills the panel with the stations grouped under the tapped marker. A fresh
                // adapter uses oo.vos directly; an existing one copies the list through setMDatas.
                case MSG_ON_MARKER_CLICK:
                    OverlayObject oo = (OverlayObject) msg.obj;
                    svMapSelectedFuelSt.setVisibility(View.VISIBLE);
                    if(mapAdapter == null){
                        mapAdapter = new MapSelectedfuelStAdapter(FuelStationMapActivity.this, oo.vos);
                        lvMapSelectedFuelSt.setAdapter(mapAdapter);

                    } else {
                        mapAdapter.setMDatas(oo.vos);
                    }
                    mapAdapter.notifyDataSetChanged();
                    // Each row is measured unconstrained and the heights are summed, and the inner
                    // list is set to that height plus the dividers so the ScrollView can show
                    // every row. The panel's own height adds padding and is capped at a third of
                    // the display. Example: 4 rows of 150 px plus 20 px padding give 620 px, which
                    // fits under 1920/3 = 640; 5 rows give 770 px, so the panel is held at 640 and
                    // scrolls.
                    int totalHeight = 0;
                    int count = mapAdapter.getCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            View listItem = mapAdapter.getView(i, null, lvMapSelectedFuelSt);
                            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            totalHeight += listItem.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params = lvMapSelectedFuelSt.getLayoutParams();
                        params.height = totalHeight
                                + (lvMapSelectedFuelSt
                                .getDividerHeight() * (lvMapSelectedFuelSt
                                .getCount() - 1));
                        lvMapSelectedFuelSt.setLayoutParams(params);
                    }
                    totalHeight += svMapSelectedFuelSt.getPaddingBottom() + svMapSelectedFuelSt.getPaddingTop();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svMapSelectedFuelSt.getLayoutParams();
                    if(totalHeight > displayHeight / 3) {
                        params.height = displayHeight / 3;
                    } else {
                        params.height = totalHeight;
                    }

                    svMapSelectedFuelSt.setLayoutParams(params);
                    svMapSelectedFuelSt.setVisibility(View.VISIBLE);
                    // Posted so it runs after the new layout, putting the panel back at its top
                    // row instead of keeping the previous station's scroll position.
                    svMapSelectedFuelSt.post(new Runnable() {
                        @Override
                        public void run() {
                            svMapSelectedFuelSt.scrollTo(0, 0);
                        }
                    });

                    break;
                // Shows the no-location panel in place of both the loading view and the list.
                case MSG_LOCATION_FAILED:
                    Toast.makeText(FuelStationMapActivity.this, "暂时无法获取您的位置", Toast.LENGTH_LONG).show();
                    rlNoLocation.setVisibility(View.VISIBLE);
                    llListFuel.setVisibility(View.GONE);
                    llLoading.setVisibility(View.GONE);
                    break;

                case MSG_CHANGE_OPRA_LIST:

                    // Messages without a String payload are ignored.
                    if(null == msg.obj) {
                        return;
                    }
                    if(! (msg.obj instanceof String)) {
                        return;
                    }
                    String titleMode = (String) msg.obj;

                    ColorStateList jinhuise = getResources().getColorStateList(R.color.jinchise);
                    ColorStateList danJinhuise =  getResources().getColorStateList(R.color.danchijinse);
                    // In map mode the old tab's markers are removed at once, and the panel is
                    // hidden, while the new request is running. The overlay is redrawn from the
                    // now empty ooSts.
                    if(! isFuelStListVisible) {
                        ooSts.clear();
                        baiduMap.clear();
                        mapView.getOverlay().clear();
                        if(overlay == null) {
                            overlay = new FuelStOverlay(baiduMap);
                            baiduMap.setOnMarkerClickListener(overlay);
                        }
                        overlay.removeFromMap();
                        overlay.setData(ooSts);
                        overlay.addToMap();
                        svMapSelectedFuelSt.setVisibility(View.GONE);

                    }


                    // The selected tab gets the darker colour, 19sp text and a visible underline.
                    // The other gets the lighter colour, 15sp text and an invisible underline,
                    // which still takes up its space.
                    if(COP_MODE_HEZUO.equals(titleMode)) {
                        tvHezuo.setTextColor(jinhuise);
                        tvHezuo.setTextSize(19.0f);
                        vHezuo.setVisibility(View.VISIBLE);
                        tvQuanbu.setTextColor(danJinhuise);
                        tvQuanbu.setTextSize(15.0f);
                        vQuanbu.setVisibility(View.INVISIBLE);
                    } else if(COP_MODE_QUANBU.equals(titleMode)) {
                        tvHezuo.setTextColor(danJinhuise);
                        tvHezuo.setTextSize(15.0f);
                        vHezuo.setVisibility(View.INVISIBLE);
                        tvQuanbu.setTextColor(jinhuise);
                        tvQuanbu.setTextSize(19.0f);
                        vQuanbu.setVisibility(View.VISIBLE);
                    }

                    break;
                // Sent by onLocationResult after the fix that was requested for navigation. It
                // opens the route dialog from the last fix and its address to the station chosen
                // in the marker panel.
                case 10:
                    // 导航前定位完成, 弹出导航选择
                    unlockHandler.sendEmptyMessage(1000);
                    NaviUtil.naviDialog(FuelStationMapActivity.this, mCurrentLatitude, mCurrentLongitude, locAddress,
                            mNaviLatitude, mNaviLongitude, mNaviAddress);
                    break;
                default:
                    unlockHandler.sendEmptyMessage(1000);

                    break;
            }
        }
    };


    private HYCApplication application;

    /**
     * Called for each fix; the 1000 ms scan span makes these repeat. Every valid fix moves the
     * location marker and updates the stored position. The fix that finds isFirstLoc set also
     * recentres, loads data and saves the position. When isFirstLoc is clear, a pending navigation
     * request opens the dialog instead. If both flags are set, the first-fix work runs now and
     * navigation waits for the next fix.
     */
    @Override
    public void onLocationResult(BDLocation location) {
        // map view 销毁后不在处理新接收的位置
        if(location == null || mapView == null) {
            unlockHandler.sendEmptyMessage(1000);
            handler.sendEmptyMessage(MSG_LOCATION_FAILED);
            return;
        }
        // A coordinate equal to Double.MIN_VALUE is treated as a fix with no position. Only the
        // first such fix after isFirstLoc was set shows the failure; later ones are dropped
        // silently.
        if(location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
            if(isFirstLoc) {
                isFirstLoc = false;
                handler.sendEmptyMessage(MSG_CLOSE_LOADING);
                handler.sendEmptyMessage(MSG_LOCATION_FAILED);
            }
            return;
        }

        // Heading comes from the orientation sensor, so the arrow keeps its direction while the
        // position changes.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mXDirection)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        mCurrentAccracy = location.getRadius();
        mCurrentLatitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();
        locAddress = location.getAddrStr();
        Log.e("wjzwjz","the location is : " + location.getLatitude() + " , " + location.getLongitude() + " , city : " + location.getCity());

        // isFirstLoc is cleared straight away, so the following fixes in the 1000 ms stream only
        // move the marker.
        if (isFirstLoc) {
            isFirstLoc = false;
            handler.sendEmptyMessage(MSG_CLOSE_LOADING);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d(TAG, "my.location.latitude:" + location.getLatitude());
            Log.d(TAG, "my.location.longitude:" + location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 15);
            baiduMap.animateMapStatus(u);
            String address = location.getCity();
            Log.d("", "city:" + location.getCity());
            // A fix without a usable position returned above, so this one loads data and is
            // saved to preferences.
            //定位成功, 加载加油站数据
            if(isFuelStListVisible) {
                if (lvFuelSt != null) {
                    // In list mode the load goes through the list's own refresh call; in map mode
                    // it searches the default 5000 m around the fix.
                    lvFuelSt.autoRefresh();
                }
            } else {
                getMapDataV3(mCurrentLongitude, mCurrentLatitude, defaultDistance, "all");
            }
            PreferencesUtils.putString(this, "province", location.getProvince());
            if(! TextUtils.isEmpty(address)) {
                PreferencesUtils.putString(this, "city", address);
            }
            // Saved as decimal strings, which onCreate parses back to set the starting map view.
            PreferencesUtils.putString(this, "latitude", mCurrentLatitude + "");
            PreferencesUtils.putString(this, "longitude", mCurrentLongitude + "");

        } else if(isNaviLoc) {
                isNaviLoc = false;
                handler.sendEmptyMessage(10);
        }
    }

    private void getListDataV3(double lon, double lat, long radius, String copType, int currPage) {
        // isRefreshing lets only one list request run at a time. A pull-to-refresh or load-more
        // made during a request is dropped; onRefresh and onLoadMore return before changing flag or
        // the page counter while a request is running.
        if(isRefreshing) {
            unlockHandler.sendEmptyMessage(1000);
            return;
        }
        isRefreshing = true;
        try {
            // lng/lat give the search centre, and distance is 0 from every list caller. The
            // copType argument (always "all" here) is sent as gasValue, while the copMode field is
            // sent as copType.
            HashMap<String, String> params = new HashMap<>();
            params.put("lng", String.valueOf(lon));
            params.put("lat", String.valueOf(lat));
            params.put("distance", String.valueOf(radius));
            params.put("gasValue", copType);
            params.put("page", String.valueOf(currPage));
            params.put("copType", copMode);
            // The stream is tied to the activity lifecycle. Errors are passed to
            // HttpResultFunction, the request runs on the io scheduler and the callbacks run on
            // the main thread. Each callback clears isRefreshing before it posts its message.
            ApiUtils.getHycApi(FuelStationMapActivity.this).getFuelStationListV3(params)
                    .compose(this.<StationListVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<StationListVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationListVO>() {
                        @Override
                        public void onNext(StationListVO  result) {
                            isRefreshing = false;
                            // Only resultCode "1" counts as success. A null result or any other
                            // code is reported as a failure.
                            if (null != result && "1".equals(result.resultCode)) {
                                    handler.obtainMessage(MSG_FUELST_LIST_SUCCESS, result).sendToTarget();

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
            // Covers exceptions thrown while the request is built or subscribed, so the flag
            // cannot stay set because of them.
            isRefreshing = false;
            handler.sendEmptyMessage(MSG_FUELST_LIST_FAILURE);
        }

    }


    private void getMapDataV3(double lon, double lat, long distance, String copMode) {
        // The dialog is shown before the in-flight check. When this call returns early, the dialog
        // is closed by the running request's result message.
        showGifDialog(FuelStationMapActivity.this);
        final long cur = System.currentTimeMillis();
        try {
            if(isMapRefreshing) {
                unlockHandler.sendEmptyMessage(1000);
                return;
            }
            isMapRefreshing = true;
            HashMap<String, String> params = new HashMap<>();
            // The last fix goes as lng/lat and the search centre as markerLng/markerLat, so the
            // server can give distances from the user while searching around the map centre.
            params.put("lng", String.valueOf(mCurrentLongitude));
            params.put("lat", String.valueOf(mCurrentLatitude));
            params.put("markerLng", String.valueOf(lon));
            params.put("markerLat", String.valueOf(lat));

            params.put("distance", String.valueOf(distance));
            params.put("gasValue", copMode);
            // The copMode argument hides the field here; the argument goes as gasValue and
            // this.copMode as copType.
            params.put("copType", this.copMode);
            ApiUtils.getHycApi(FuelStationMapActivity.this).getFuelStationListMapV3(params)
                    .compose(this.<StationListVO>bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<StationListVO>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationListVO>() {
                        @Override
                        public void onNext(StationListVO  result) {
                            Log.e(TAG, "success time : " + (System.currentTimeMillis() - cur));
                            // Cleared before the result is examined; the map result messages clear
                            // it again.
                            isMapRefreshing = false;
                            if (null != result) {
                                if ("1".equals(result.resultCode)) {
                                    // A null list is logged as size 0 and handled as no stations
                                    // found below.
                                    Log.e(TAG, "success size : " + (null == result.list ? 0 : result.list.size()));
                                    if(null != result.list && result.list.size() > 0){
                                        if(baiduMap != null) {
                                            long issj = System.currentTimeMillis();
                                            // Clustering uses the current zoom cut to a whole
                                            // number; at zoom 14.7 the level is 14, giving a 500 m
                                            // grouping distance. ooSts is replaced on the main
                                            // thread because the subscriber observes there.
                                            ooSts = preData(result.list, (int)baiduMap.getMapStatus().zoom);
                                            Log.e(TAG, "点聚合后数据长度: " + ooSts.size() + " , 计算时间：" + (System.currentTimeMillis() - issj));
                                            handler.obtainMessage(MSG_FUELST_LIST_MAP_SUCCESS, ooSts).sendToTarget();
                                        } else {
                                            ToastRunOnUiThreadTool.show(FuelStationMapActivity.this, "没有找到加油站");
                                            handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);

                                        }

                                    } else {
                                        ToastRunOnUiThreadTool.show(FuelStationMapActivity.this, "没有找到加油站");
                                        handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);

                                    }
                                } else {
                                    // "-1" shows the server's own message, and any other
                                    // non-success code shows the generic not-found toast.
                                    if("-1".equals(result.resultCode)) {
                                        ToastRunOnUiThreadTool.show(FuelStationMapActivity.this, result.message);
                                        handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
                                    } else {
                                        ToastRunOnUiThreadTool.show(FuelStationMapActivity.this, "没有找到加油站");
                                        handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);

                                    }
                                }
                            } else {
                                ToastRunOnUiThreadTool.show(FuelStationMapActivity.this, "没有找到加油站");
                                handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            // isMapRefreshing is not cleared in this callback; the failure message
                            // clears it when the handler runs.
                            Log.e(TAG, "error time : " + (System.currentTimeMillis() - cur));
                                handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);
                                ToastRunOnUiThreadTool.show(FuelStationMapActivity.this, "查找加油站失败");

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Covers exceptions thrown while the request is built; the failure message then clears
            // isMapRefreshing and closes the dialog.
            ToastRunOnUiThreadTool.show(FuelStationMapActivity.this, "查找加油站失败");
            handler.sendEmptyMessage(MSG_FUELST_LIST_MAP_FAILURE);

        }

    }


    /**
     * 地图点聚合
     */
    private ArrayList<OverlayObject> preData(List<StationVO> list, int level){
        /**按缩放级别对应的距离, 将相近的加油站聚合为一个覆盖物*/
        int len = list.size();
        // Greedy grouping in list order: each station joins the first existing group whose anchor
        // lies within maxLength metres, otherwise it starts a new group anchored at itself.
        // Anchors stay fixed, so the result depends on input order, and each station is compared
        // with every group created so far.
        ArrayList<OverlayObject> newList = new ArrayList<OverlayObject>();
        for (int i = 0; i < len; i++) {
            StationVO po = list.get(i);
            boolean isAggr = false;
            int size = newList.size();
            for (int j = 0; j < size; j++) {
                OverlayObject o = newList.get(j);
                long maxLength = 0;
                // The grouping distance halves with each zoom level, from 1,024,000 m at level 3
                // to 8 m at level 20 (level 17 uses 60 m, not 62.5). Any other level leaves
                // maxLength at 0, so only stations at exactly the same point are grouped. At level
                // 15 (250 m), stations 200 m apart share a marker and stations 300 m apart do not.
                switch (level) {
                    case 3:
                        maxLength = 1024 * 1000;
                        break;
                    case 4:
                        maxLength = 512 * 1000;
                        break;
                    case 5:
                        maxLength = 256 * 1000;
                        break;
                    case 6:
                        maxLength = 128 * 1000;
                        break;
                    case 7:
                        maxLength = 64 * 1000;
                        break;
                    case 8:
                        maxLength = 32 * 1000;
                        break;
                    case 9:
                        maxLength = 16 * 1000;
                        break;
                    case 10:
                        maxLength = 8 * 1000;
                        break;
                    case 11:
                        maxLength = 4 * 1000;
                        break;
                    case 12:
                        maxLength = 2 * 1000;
                        break;
                    case 13:
                        maxLength = 1000;
                        break;
                    case 14:
                        maxLength = 500;
                        break;
                    case 15:
                        maxLength = 250;
                        break;
                    case 16:
                        maxLength = 125;
                        break;
                    case 17:
                        maxLength = 60;
                        break;
                    case 18:
                        maxLength = 30;
                        break;
                    case 19:
                        maxLength = 15;
                        break;
                    case 20:
                        maxLength = 8;
                        break;
                    default:
                        break;
                }
                if (DistanceUtil.getDistance(new LatLng(o.lat, o.lng), new LatLng(po.lat, po.lng)) <= maxLength) {
                    // An anchor with a zero latitude or longitude takes the position of the
                    // station that joins it.
                    if (o.lat == 0 || o.lng == 0) {
                        o.lat = po.lat;
                        o.lng = po.lng;
                    }
                    o.vos.add(po);
                    isAggr = true;
                    break;
                }
            }

            if (isAggr)
                continue;

            // Stations that joined no group start a new one, anchored at their own position.
            OverlayObject po1 = new OverlayObject();
            po1.lat = po.lat;
            po1.lng = po.lng;
            po1.vos.add(po);
            newList.add(po1);
        }

        return newList;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions are one higher than listFuelSt indexes (position 0 is not a station), so
        // i - 1 is used. Positions outside the loaded rows, such as 0 or one past the end, return
        // without doing anything.
        if(i - 1 < 0 || listFuelSt.size() <= i - 1) {
            return;
        }
        StationVO fss = listFuelSt.get(i - 1);
        Intent detialIntent = new Intent(FuelStationMapActivity.this, FuelStationDetailActivity.class);
        detialIntent.putExtra("fuelStId", fss.id);
        detialIntent.putExtra("name", fss.name);
        detialIntent.putExtra("distance", fss.distance);
        startActivity(detialIntent);
    }

    /**
     * Hides the keyboard for the window of the focused view. Nothing happens while finishing, with
     * no focused view, or when that view has no window token.
     */
    private void hideSoftKeyboard() {
        if(isFinishing()) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentFoucsView = getCurrentFocus();
        if (imm != null && currentFoucsView != null && currentFoucsView.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(currentFoucsView.getWindowToken(), 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // isPressed is true only for a user tap, so a setChecked call from code does not hide the
        // keyboard.
        if (cbFuelStMode.isPressed()) {
            hideSoftKeyboard();
        }

        if(b) {
            isFuelStListVisible = false;
            rlMap.setVisibility(View.VISIBLE);
            rlList.setVisibility(View.GONE);
            rlNoLocation.setVisibility(View.GONE);

            lvFuelSt.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            // After setData, presult holds the same list object as ooSts, so clearing it here
            // empties both before the new map request.
            if(overlay != null && overlay.presult != null) {
                if(!overlay.presult.isEmpty()) {
                    overlay.presult.clear();
                }
            }
            // The search is centred on the last fix, with the baseline's visible radius when there
            // is one and otherwise 5000 m.
            long dis = defaultDistance;
            if(mMapStatus != null) {
                dis = (long)DistanceUtil.getDistance(mMapStatus.target, mMapStatus.bound.northeast);
            }
            getMapDataV3(mCurrentLongitude, mCurrentLatitude, dis, "all");
        } else {
            //切换到列表时不重新定位
            isFuelStListVisible = true;
            rlMap.setVisibility(View.GONE);
            rlList.setVisibility(View.VISIBLE);
            rlNoLocation.setVisibility(View.GONE);

            lvFuelSt.setVisibility(View.VISIBLE);
            if(isFirstList) {
                isFirstList = false;
            } else if(lvFuelSt != null) {
                lvFuelSt.autoRefresh();
            }
        }

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes the info window and the marker panel.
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

    @Override
    public void onRefresh() {
        // Ignored while a list request runs, so flag and page are not reset under it.
        if(isRefreshing) {
            return;
        }
        flag = 1;
        page = 1;
        getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);
    }

    @Override
    public void onLoadMore() {
            // Ignored while a list request runs; otherwise page is incremented before the request,
            // and the failure handler decrements it again.
            if(isRefreshing) {
                return;
            }
            flag = 2;
            page++;
            getListDataV3(mCurrentLongitude, mCurrentLatitude, 0, "all", page);

    }

    @Override
    protected void onDestroy() {
        // While finishing, the dialog is left alone; otherwise it is closed before the views are
        // torn down.
        if(! isFinishing()) {
            closeGifDialog();
        }
        // 退出时关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Set to null after onDestroy so that fixes arriving later fail the null check in
        // onLocationResult.
        mapView = null;
        if(application != null) {
            // The location client belongs to the application, so this listener is removed from it
            // to stop any further callbacks into this activity.
            application.setOnLocationResultListener(null);
        }
        super.onDestroy();
    }


    /**
     * Turns the grouped stations in presult into one marker per group and forwards marker taps to
     * the handler. setData only stores the list reference; the markers change when
     * removeFromMap/addToMap rebuild them.
     */
    private class FuelStOverlay extends OverlayManager {

        /**
         * The options from the last build; onMarkerClick treats an empty list as nothing drawn.
         */
        List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
        private ArrayList<OverlayObject> presult= new ArrayList<OverlayObject>();
        public void setData(ArrayList<OverlayObject> result) {
            presult = result;
        }

        private BaiduMap bdmap;
        private Marker oldMarker;

        public FuelStOverlay(BaiduMap baiduMap) {
            super(baiduMap);
            bdmap = baiduMap;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (ops == null || ops.isEmpty())
                return true;
            // Lifts the tapped marker above all others, because mapZIndex ends at the highest
            // index used when the markers were built.
            marker.setZIndex(++mapZIndex);
            // The group was stored under "station" when its marker options were built, so the tap
            // sends every station in that group.
            OverlayObject po = marker.getExtraInfo().getParcelable("station");
            Message msg = Message.obtain();
            msg.what = MSG_ON_MARKER_CLICK;
            msg.obj = po;
                    handler.sendMessage(msg);

            return true;
        }



        @Override
        public List<OverlayOptions> getOverlayOptions() {

            // When no groups are set, this returns null before ops is cleared, so the last built
            // options stay in ops.
            if (presult == null || presult.isEmpty())
                return null;

            ops.clear();
            int ssize = presult.size();
            for (int i = 0; i < ssize; i++) {
                OverlayObject oo = presult.get(i);
                // Each group's first station chooses the icon and the position. Each listed pinpai
                // value has two drawables, and the _hezuo one is used when enabled is true. Any
                // other value uses the same pair as "Qita".
                StationVO vo = oo.vos.get(0);
                BitmapDescriptor bdDescriptor = null;
                if("Zhongshiyou".equals(vo.pinpai)) {
                        if(vo.enabled) {
                            bdDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.ic_fuel_zhongshiyou_hezuo);
                        } else {
                            bdDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.ic_fuel_zhongshiyou);
                        }
                } else if("Zhongshihua".equals(vo.pinpai)) {
                    if(vo.enabled) {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_zhongshihua_hezuo);
                    } else {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_zhongshihua);
                    }
                } else if("Zhonghaiyou".equals(vo.pinpai)) {
                    if(vo.enabled) {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_zhonghaiyou_hezuo);
                    } else {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_zhonghaiyou);
                    }
                } else if("Qiaopai".equals(vo.pinpai)) {
                    if(vo.enabled) {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_qiaopai_hezuo);
                    } else {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_qiaopai);
                    }
                } else if("Zhongnengshihua".equals(vo.pinpai)) {
                    if(vo.enabled) {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_zhongnengshihua_hezuo);
                    } else {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_zhongnengshihua);
                    }
                } else if("Qita".equals(vo.pinpai)) {
                    if(vo.enabled) {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_qita_hezuo);
                    } else {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_qita);
                    }
                } else {
                    if(vo.enabled) {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_qita_hezuo);
                    } else {
                        bdDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_fuel_qita);
                    }
                }
                LatLng ll = new LatLng(vo.lat, vo.lng);
                if (bdDescriptor != null) {
                    MarkerOptions options = new MarkerOptions().position(ll).icon(bdDescriptor);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("station", oo);
                    options.extraInfo(bundle);
                    // z-index follows list order, so later groups draw above earlier ones, and
                    // mapZIndex ends at size - 1.
                    options.zIndex(i);
                    ops.add(options);
                    mapZIndex = i;
                }
            }

            return ops;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }


    /**
     * Rows of the marker panel: name, address, a badge when enabled, formatted distance, a tap
     * that opens the detail screen and a navigate button.
     */
    private class MapSelectedfuelStAdapter extends CommonAdapter<StationVO> {
        public MapSelectedfuelStAdapter(Context context, List<StationVO> datas) {
            super(context, R.layout.adapter_map_selected_fuel_st_list_item, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final StationVO fss, int position) {
            holder.setText(R.id.lt_tv_map_fuel_st_name, fss.name);
            holder.setText(R.id.lt_tv_map_fuel_st_addr, fss.address);
            ImageView ivhezuo = holder.getView(R.id.lt_iv_map_info_fuel_st_hezuo);
            if(fss.enabled) {
                ivhezuo.setVisibility(View.VISIBLE);
            } else {
                ivhezuo.setVisibility(View.GONE);
            }

            // Distances are in metres. Over 1000 they are shown in km with at most one decimal, so
            // 1534 becomes "1.5km". Up to 1000 they are shown in m, so 850.25 becomes "850.3m" and
            // 1000 may gain a grouping separator in some locales. 0 or less shows the not-located
            // text.
            if(fss.distance > 0) {
                if(fss.distance > 1000) {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(1);
                    holder.setText(R.id
                            .lt_tv_map_fuel_st_distance, format.format((fss.distance / 1000.0)) + "km");
                } else {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(1);
                    holder.setText(R.id.lt_tv_map_fuel_st_distance, format.format(fss.distance) + "m");
                }
            } else {
                holder.setText(R.id.lt_tv_map_fuel_st_distance, "未定位");
            }
            LinearLayout llInfo = holder.getView(R.id.lt_root_map_info_window);
            // Tapping anywhere on the row opens the detail screen with the station id, name and
            // distance.
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent detialIntent = new Intent(FuelStationMapActivity.this, FuelStationDetailActivity.class);
                    detialIntent.putExtra("fuelStId", fss.id);
                    detialIntent.putExtra("name", fss.name);
                    detialIntent.putExtra("distance", fss.distance);
                    startActivity(detialIntent);
                }
            });

            Button btDaohang = holder.getView(R.id.lt_btn_daohang);
            // Stores the station as the route destination and re-requests location. The route
            // dialog opens from onLocationResult (message 10) on the next valid fix, after any
            // permission prompt.
            btDaohang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(fss != null) {
                        mNaviLatitude = fss.lat;
                        mNaviLongitude = fss.lng;
                        mNaviAddress = fss.address;
                    }
                    isNaviLoc = true;
                    requestLocationByPermissions();
                }
            });
        }

        /**
         * Copies into the adapter's own list instead of keeping the given one, so a later clear of
         * the source list does not empty the panel.
         */
        public void setMDatas(List<StationVO> datas) {
            if(mDatas == null) {
                mDatas = new ArrayList<StationVO>();
            }
            mDatas.clear();
            mDatas.addAll(datas);
        }
    }

    /**
     * Rows of the main list: name, distance with the same km/m rules as the panel, address, a
     * brand icon (unknown pinpai values use the "Qita" icon), a badge when enabled and an offer
     * badge when hasMerchantDiscount is set. As a static class it holds no reference to the
     * activity.
     */
    static class StationListAdapter extends CommonAdapter<StationVO>{
        public StationListAdapter(Context context, List<StationVO> datas) {
            super(context, R.layout.adapter_fuel_st_map_list_item, datas);
        }

        @Override
        protected void convert(ViewHolder holder, StationVO station, int position) {
            StationVO fuelSt = station;
            // Prefixing "" turns a null name into the text "null" instead of throwing.
            holder.setText(R.id.tv_fuel_st_name, "" + fuelSt.name);

            if(fuelSt.distance > 0) {
                if(fuelSt.distance > 1000) {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(1);
                    holder.setText(R.id
                            .tv_distance, format.format((fuelSt.distance / 1000.0)) + "km");
                } else {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(1);
                    holder.setText(R.id.tv_distance, format.format(fuelSt.distance) + "m");
                }
            } else {
                holder.setText(R.id.tv_distance, "未定位");
            }
            holder.setText(R.id.tv_address, "" + fuelSt.address);
            ImageView ivFuelst = holder.getView(R.id.iv_icon);


            if("Zhongshiyou".equals(fuelSt.pinpai)) {
                ivFuelst.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
            } else  if("Zhongshihua".equals(fuelSt.pinpai)) {
                ivFuelst.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
            } else  if("Zhonghaiyou".equals(fuelSt.pinpai)) {
                ivFuelst.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
            } else  if("Qiaopai".equals(fuelSt.pinpai)) {
                ivFuelst.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
            } else  if("Zhongnengshihua".equals(fuelSt.pinpai)) {
                ivFuelst.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
            } else if("Qita".equals(fuelSt.pinpai)) {
                ivFuelst.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            } else {
                ivFuelst.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            }

            ImageView ivHezuo = holder.getView(R.id.iv_fuel_hezuo);
            ImageView ivHuodong = holder.getView(R.id.iv_fuel_huodong);
            if(fuelSt.enabled) {
                ivHezuo.setVisibility(View.VISIBLE);
            } else {
                ivHezuo.setVisibility(View.GONE);
            }
            if(fuelSt.hasMerchantDiscount) {
                ivHuodong.setVisibility(View.VISIBLE);
            } else {
                ivHuodong.setVisibility(View.GONE);
            }
        }
    }
}
