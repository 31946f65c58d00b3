/*
 * Shows parking lots near the device on a map or in a pull-to-refresh list, and lets the user open
 * a lot's details or start navigation to it. Location fixes from the application-wide client
 * arrive in onLocationResult. The first fix after start or after a relocate tap recenters the map,
 * saves the position to preferences and requests page 1 of lots within 5000 m. Fetch results go
 * through the main handler, which fills the list, draws markers for page 1 and puts the first lot
 * in the info panel. Marker taps swap icons through MarkerDto entries indexed by zIndex, and the
 * mode checkbox switches between map and list. isFeihezuoRefreshing allows one fetch at a time,
 * and a pending flag re-runs page 1 when a fix arrives while a fetch is still running.
 */
package com.galraria.hyc.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galraria.hyc.HYCApplication;
import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.ParkingListVO;
import com.galraria.hyc.http.model.ParkingVO;
import com.galraria.hyc.api.model.MarkerDto;
import com.galraria.hyc.utils.NaviUtil;
import com.galraria.hyc.utils.OrientationListener;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.view.listview.XListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is itself the listener for location results, clicks, map taps and loading, the
 * map/list checkbox and pull-to-refresh, so all of these callbacks read and write the same fields
 * declared below.
 */
public class ParkingActivity extends BaseAppCompatActivity implements HYCApplication.OnLocationResultListener, View.OnClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback, CompoundButton.OnCheckedChangeListener, XListView.IXListViewListener {

    private static final String TAG = ParkingActivity.class.getSimpleName();

    /**
     * Static, so the last fix outlives this activity and is shared by every instance. They hold
     * 0.0 until some instance gets a fix, and the fetch, detail and navigation paths send whatever
     * value they hold at that moment.
     */
    private static double mCurrentLatitude;
    private static double mCurrentLongitude;

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.my_location)
    ImageView btnMyLocation;
    @BindView(R.id.btn_relocation)
    Button btnRelocation;
    @BindView(R.id.ll_relocation)
    RelativeLayout llRelocation;

    @BindView(R.id.tv_parking_name)
    TextView tv_parking_name;
    @BindView(R.id.tv_parking_space)
    TextView tv_parking_space;
    @BindView(R.id.tv_parking_price)
    TextView tv_parking_price;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_info_go)
    LinearLayout ll_info_go;
    @BindView(R.id.ll_navigation)
    LinearLayout ll_navigation;
    @BindView(R.id.ll_to_parking_detial)
    LinearLayout ll_to_parking_detial;
    @BindView(R.id.ll_info_window)
    LinearLayout llInfoWindow;
    @BindView(R.id.lv_parking_onlynet)
    XListView lvParkingFeihezuo;
    @BindView(R.id.cb_parking_mode)
    CheckBox cbParkingMode;
    @BindView(R.id.rl_map)
    RelativeLayout rlMap;
    @BindView(R.id.rl_list)
    RelativeLayout rlList;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.ll_server_data)
    LinearLayout llServerData;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_empty_view)
    TextView emptyView;


    /**
     * 当前显示过的所有marker
     */
    private List<MarkerDto> markerDtos = new ArrayList<>();

    /**
     * Created in onCreate with a null list, so getCount returns 0 until the success handler points
     * it at feiHezuoParkingList.
     */
    private FeihezuoParkingListAdapter feihezuoParkingListAdapter;

    /**
     * 非合作列表泛型
     */
    private List<ParkingVO> feiHezuoParkingList = new ArrayList<>();

    /**
     * 选中的当前item马克点
     */
    private Marker oldMarker;

    /**
     * Latest compass heading, cut to whole degrees. Both places that build MyLocationData, the
     * orientation callback and the first-fix branch, read it.
     */
    private float mXDirection;
    private OrientationListener myOrientationListener;
    private LocationClient mLocClient;

    /**
     * Accuracy radius of the last fix. The orientation callback reuses it when it rebuilds the
     * location data between fixes.
     */
    private float mCurrentAccracy;
    private BitmapDescriptor mCurrentMarker;
    private com.baidu.mapapi.map.MyLocationConfiguration.LocationMode mCurrentMode;
    private BaiduMap baiduMap;
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Set by toNavigationFeihezuo. The next location result that is not handled as a first fix
     * clears it and posts MSG_CHANGE_NAVIGATION.
     */
    boolean isNaviLoc = false;

    /**
     * Lot shown in the info panel. A successful fetch sets it to the first result and a marker tap
     * sets it to that marker's lot; the detail and navigation actions read it and do nothing
     * useful while it is null.
     */
    private ParkingVO onclickParkingFeiHezuo;


    private HYCApplication application;

    private String accountId;

    /**
     * 导航目的地纬度
     */
    private double mNaviLatitude;
    /**
     * 导航目的地经度
     */
    private double mNaviLongitude;

    /**
     * 导航目的地地址
     */
    private String mNaviAddress;

    /**
     * 所处位置地址
     */
    private static String locAddress;

    /**
     * 非合作
     */
    private static final String COP_MODE_FEIHEZUO = "FeiHeZuo";

    /**
     * Starts as the HeZuo constant, but onCreate switches it to FeiHeZuo before any fetch. The
     * checkbox handler, the click handler, the fix handler and the marker tap all only act on lots
     * when it equals FeiHeZuo.
     */
    private String copMode = COP_MODE_HEZUO;

    private static final String COP_MODE_HEZUO = "HeZuo";

    /**
     * 是否是显示列表
     */
    private boolean isParkingListVisible = false;
    /**
     * 缺省搜索半径
     */
    private long defaultDistance = 5 * 1000;

    //刷新请求支撑
    private boolean isHezuoRefreshing = false;
    /**
     * True from the moment a request is issued until its onNext or onError runs or the call throws
     * at once. While it is set, getFeihezuoParkings starts no second request and onLoadMore backs
     * out.
     */
    private boolean isFeihezuoRefreshing = false;
    /**
     * Set by onLocationResult when a fix arrives while a fetch is running. The running fetch's
     * callback then drops its own result and issues page 1 again with the newer coordinates.
     */
    private boolean isFeihezuoReloadPending = false;

    /**
     * 当前请求页
     */
    private int page = 1;
    /**
     * 页标记
     * 1:首页   2:下一页
     */
    private int flag;

    private static final int LOCATION_PERM = 777;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before any @BindView field is touched. Without it, every view access
        // below throws on null.
        ButterKnife.bind(this);
        application = (HYCApplication) getApplication();
        accountId = PreferencesUtils.getString(this, "ACCOUNT_ID");
        // The caller picks the starting mode: true opens the list and false opens the map, applied
        // later through isShowParkingList.
        isParkingListVisible = getIntent().getBooleanExtra("isParkingListVisible", false);

        /**请求定位*/
        requestLocationByPermissions();

        /**初始化传感器*/
        initOrientationListener();

        // The menu icon is reused as a back button. Its click is handled in onClick under iv_menu,
        // which finishes the activity.
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
        ivMenu.setOnClickListener(this);

        // The mode is set before message 6 is posted. The handler reads the mode from msg.obj when
        // it runs later, clearing the map and the markerDtos list.
        copMode = COP_MODE_FEIHEZUO;
        handler.obtainMessage(6, copMode).sendToTarget();
        cbParkingMode.setOnCheckedChangeListener(this);
        mapView.removeViewAt(1);

        ll_to_parking_detial.setOnClickListener(this);
        ll_info_go.setOnClickListener(this);
        ll_navigation.setOnClickListener(this);
        lvParkingFeihezuo.setXListViewListener(this);
        btnMyLocation.setOnClickListener(this);
        btnRelocation.setOnClickListener(this);

        /**隐藏缩放控件*/
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        /**开启定位图层*/
        baiduMap.setMyLocationEnabled(true);

        /**定位模式 普通态 */
        mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
        // The true flag turns on direction display, so the heading put into MyLocationData rotates
        // the location icon.
        baiduMap.setMyLocationConfigeration(new com.baidu.mapapi.map.MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

        // Coordinates saved by an earlier first fix. Centering on them at zoom 17 gives the map a
        // position before this run's first fix arrives and animates to zoom 18.
        String lat = PreferencesUtils.getString(this, "latitude");
        String lng = PreferencesUtils.getString(this, "longitude");

        /**地图中心跳转*/
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            LatLng myLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            MapStatusUpdate myStatusUpdate = MapStatusUpdateFactory
                    .newLatLngZoom(myLatLng, 17.0f);
            baiduMap.animateMapStatus(myStatusUpdate);
        }

        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);

        /**非合作初始化默认状态*/
        emptyView.setVisibility(View.GONE);
        // No list is passed in. getCount and getItem handle a null list, so the list shows nothing
        // until data arrives.
        feihezuoParkingListAdapter = new FeihezuoParkingListAdapter(this, baiduMap, null);
        lvParkingFeihezuo.setAdapter(feihezuoParkingListAdapter);

        lvParkingFeihezuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter list is indexed by position minus one: a click at position 1 reads
                // element 0, the first lot.
                ParkingVO parking = feihezuoParkingListAdapter.getParkingList().get(position - 1);
                // Distance is measured from the position last pushed into the map's location
                // layer, not from the static last-fix fields.
                LatLng myPosition = new LatLng(baiduMap.getLocationData().latitude, baiduMap.getLocationData().longitude);
                LatLng parkingPosition = new LatLng(parking.lat, parking.lng);
                double distance = DistanceUtil.getDistance(myPosition, parkingPosition);
                // Rounds metres to one decimal place by going through text, e.g. 1234.567 becomes
                // "1234.6" and then 1234.6. String.format is given Locale.US, so the text always
                // uses a dot as decimal separator.
                distance = Double.parseDouble(String.format(Locale.US, "%.1f", distance));
                // The detail screen receives the same extras as toParkingDetialFeihezuo sends, so
                // both entry points must be changed together. name and parkingName carry the same
                // value.
                Intent intent = new Intent(ParkingActivity.this, ParkingDetailFeihezuoActivity.class);
                intent.putExtra("name", parking.name);
                intent.putExtra("locAddress", locAddress);
                intent.putExtra("price", parking.price);
                intent.putExtra("latitude", parking.lat);
                intent.putExtra("longitude", parking.lng);
                intent.putExtra("parkAdress", parking.address);
                intent.putExtra("parkingName", parking.name);
                intent.putExtra("locLatitude", mCurrentLatitude);
                intent.putExtra("locLongitude", mCurrentLongitude);
                intent.putExtra("city", cityName);
                intent.putExtra("distance", distance);
                startActivity(intent);
            }
        });
        /**判断显示列表***/
        isShowParkingList();

        /**  初始化marker点击事件*/
        initMarkerClickEvent();
    }

    /**
     * 动态获取权限
     */
    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {
        // All four permissions must be held before location is started from this method. Storage
        // and phone state are requested together with the two location permissions.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // After the user grants all four, EasyPermissions calls this annotated method again, and
        // this branch then starts location.
        if (EasyPermissions.hasPermissions(this, perms)) {
            requestLocation();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "申请使用定位权限", LOCATION_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions passes the list of granted permissions here, which may be only some of
        // the four. Location is requested in any case.
        requestLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial, only a toast is shown; no location is requested and the map keeps whatever
        // center onCreate gave it.
        Toast.makeText(this, "申请定位权限失败", Toast.LENGTH_SHORT).show();
    }

    private void requestLocation() {
        application = (HYCApplication) getApplication();
        // The location client belongs to the application and is shared. This activity configures
        // it and registers itself as the one result listener.
        mLocClient = application.mLocationClient;
        /**主动请求监听接口*/
        application.setOnLocationResultListener(this);
        LocationClientOption option = new LocationClientOption();
        // The options ask for GPS, bd09ll coordinates, a fix every 1000 ms, device direction, and
        // an address, so that getAddrStr, getCity and getProvince are filled in onLocationResult.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // A client that is already running is only asked for a new fix; otherwise it is started,
        // and results then arrive through onLocationResult.
        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.requestLocation();
        else {
            mLocClient.start();
            Log.d(TAG, "locClient is null or not started");
        }

    }

    /**
     * 初始化marker点击事件
     */
    private void initMarkerClickEvent() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                /**如果是同一个marker说明已经设置过，点击不做处理*/
                if (marker.getZIndex() == oldMarker.getZIndex()) {
                    return true;
                }

                llInfoWindow.setVisibility(View.VISIBLE);

                Bundle extraInfo = marker.getExtraInfo();
                // The lot comes from the Bundle attached in addInfosOverlayFeihezuo. The panel
                // shows the name, and the space and price text are fixed strings.
                if (extraInfo != null && COP_MODE_FEIHEZUO.equals(copMode)) {
                    onclickParkingFeiHezuo = (ParkingVO) extraInfo.getSerializable("info");
                    tv_parking_name.setText(onclickParkingFeiHezuo.name);
                    tv_parking_space.setText("车位剩：不详");
                    tv_parking_price.setText("价格：不详");
                    line.setVisibility(View.VISIBLE);
                }

                // The zIndex given in addInfosOverlayFeihezuo equals the marker's position in
                // markerDtos. That holds only because both are cleared and rebuilt together.
                int markerId = marker.getZIndex();
                MarkerDto mDto = markerDtos.get(markerId);
                marker.setIcon(mDto.clickRedBd);

                /**取消上次选中的marker*/
                if (oldMarker != null) {
                    int id = oldMarker.getZIndex();
                    MarkerDto oDto = markerDtos.get(id);
                    oldMarker.setIcon(oDto.initBd);
                }

                /**把最新的点击事件了的marker 保存起来*/
                oldMarker = marker;
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

    }

    /**
     * 判断显示列表
     */
    private void isShowParkingList() {
        /**显示列表数据*/
        if (isParkingListVisible) {
            cbParkingMode.setChecked(false);
        } else {//显示地图数据
            cbParkingMode.setChecked(true);
        }
    }


    /**
     * 清除所有Overlay,添加附近的停车场信息，并把它们显示到地图上
     */
    public void addInfosOverlayFeihezuo(List<ParkingVO> list) {

        // The map overlays and markerDtos are cleared together so that index i in markerDtos
        // matches the zIndex of the marker added for list element i.
        baiduMap.clear();
        markerDtos.clear();
        for (int i = 0; i < list.size(); i++) {
            ParkingVO info = list.get(i);
            /**创建马克点对象*/
            View markerView1 = LayoutInflater.from(this).inflate(R.layout.layout_mark_parking, null);
            TextView markerTV1 = (TextView) markerView1.findViewById(R.id.ic_parking_type);

            View markerView2 = LayoutInflater.from(this).inflate(R.layout.layout_mark_parking1, null);
            TextView markerTV2 = (TextView) markerView2.findViewById(R.id.ic_parking_type1);

            /**背景图*/
            markerTV1.setBackgroundResource(R.drawable.ic_fuel_qita);
            markerTV2.setBackgroundResource(R.drawable.ic_fuel_qita);
            LatLng llA = new LatLng(info.lat, info.lng);
            BitmapDescriptor bdA1 = BitmapDescriptorFactory.fromView(markerView1);
            BitmapDescriptor bdA2 = BitmapDescriptorFactory.fromView(markerView2);
            // zIndex(i) stores the list index in the marker; the marker click listener uses it to
            // find this entry in markerDtos.
            MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA1).zIndex(i);
            Marker oA = (Marker) baiduMap.addOverlay(ooA);

            // The whole ParkingVO travels with the marker under the key "info". The marker click
            // listener reads it back with getSerializable.
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            oA.setExtraInfo(bundle);

            MarkerDto dto = new MarkerDto(oA, bdA1, bdA2);
            markerDtos.add(dto);

            /**把第一个marker设为初始化选中状态*/
            if (i == 0) {
                oldMarker = oA;
                oldMarker.setIcon(bdA2);
            }

        }
    }

    /**
     * 方向传感器初始化
     */
    private void initOrientationListener() {
        myOrientationListener = new OrientationListener(ParkingActivity.this);
        myOrientationListener
                .setOnOrientationListener(new OrientationListener.OnOrientationListener() {

                    @Override
                    public void onOrientationChanged(float x) {
                        // The cast cuts the fraction before the value is stored as float, e.g.
                        // 123.7 becomes 123.0.
                        mXDirection = (int) x;
                        // The location layer is rebuilt from the static last-fix fields on every
                        // sensor change. Before any fix these are 0.0, so the icon is placed at
                        // 0,0.
                        MyLocationData locData = new MyLocationData.Builder()//
                                .accuracy(mCurrentAccracy)//
                                .direction(mXDirection)//
                                .latitude(mCurrentLatitude)//
                                .longitude(mCurrentLongitude)//
                                .build();
                        baiduMap.setMyLocationData(locData);
                    }
                });

    }


    /**地图生命周期*/
    @Override
    public void onPause() {
        // The map is paused and the sensor stopped before the base class pause. onResume starts
        // them again in the opposite order of this call.
        mapView.onPause();
        myOrientationListener.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        // The map reference is fetched again from the MapView on each resume.
        baiduMap = mapView.getMap();
        myOrientationListener.start();
        super.onResume();

    }

    /**
     * 隐藏键盘
     */
    private void hideSoftKeyboard() {
        // Skips the work while the activity is finishing, since there is no focus left to hide the
        // keyboard from.
        if (isFinishing()) return;
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (inputMethodManager != null && view != null
                && view.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    0);
        }
    }

    @Override
    protected int getContentViewId() {
        // Layout id supplied to the base class, holding every view bound above.
        return R.layout.activity_parking_sec;
    }


    @Override
    public void onDestroy() {

        /**退出时销毁定位*/
        if (mLocClient != null) {
            // Stops the shared client and removes this activity as its listener. Results still
            // queued go to onLocationResult, which returns once mapView is null.
            mLocClient.stop();
        }
        application.setOnLocationResultListener(null);
        /**关闭定位图层*/
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Nulling mapView is what makes onLocationResult ignore fixes that arrive after destroy.
        mapView = null;

        // Drops this activity's references to the marker icons held in each MarkerDto.
        for (MarkerDto dto : markerDtos) {
            if (dto != null) {


                if (dto.clickRedBd != null) {
                    dto.clickRedBd = null;
                }

                if (dto.initBd != null) {
                    dto.initBd = null;
                }

            }
        }


        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        /**
         * 点击切换按钮时隐藏键盘
         */
        if (cbParkingMode != null && cbParkingMode.isPressed()) {
            hideSoftKeyboard();
        }

        // Checked means map mode. The relocation bar is hidden in both modes and is shown again
        // only when a fix fails.
        if (isChecked) {
            isParkingListVisible = false;
            rlMap.setVisibility(View.VISIBLE);
            rlList.setVisibility(View.GONE);
            llRelocation.setVisibility(View.GONE);
            // In map mode a fetch starts only when no markers are shown. Returning to the map
            // after the list, which cleared markerDtos, therefore fetches page 1 again.
            if ((markerDtos == null || markerDtos.isEmpty()) && COP_MODE_FEIHEZUO.equals(copMode)) {
                baiduMap.clear();
                markerDtos.clear();
                page = 1;
                flag = 1;
                getFeihezuoParkings(mCurrentLatitude, mCurrentLongitude, defaultDistance, page);
            }
        } else {
            // List mode always clears the map markers. It fetches only when no lots are held;
            // otherwise the adapter keeps showing the list it already has.
            isParkingListVisible = true;
            rlMap.setVisibility(View.GONE);
            rlList.setVisibility(View.VISIBLE);
            llRelocation.setVisibility(View.GONE);
            if (COP_MODE_FEIHEZUO.equals(copMode)) {
                lvParkingFeihezuo.setVisibility(View.VISIBLE);
                baiduMap.clear();
                markerDtos.clear();

                // The loading view is shown and the data view hidden until the handler swaps them
                // back on success or failure.
                if (feiHezuoParkingList == null || feiHezuoParkingList.isEmpty()) {
                    llLoading.setVisibility(View.VISIBLE);
                    llServerData.setVisibility(View.GONE);
                    page = 1;
                    flag = 1;
                    getFeihezuoParkings(mCurrentLatitude, mCurrentLongitude, defaultDistance, page);
                }

            }

        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map hides the info panel. The selected marker keeps its icon and
        // onclickParkingFeiHezuo keeps its lot.
        baiduMap.hideInfoWindow();
        llInfoWindow.setVisibility(View.GONE);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onClick(View view) {
        // isClick blocks a second click while set. Each branch below posts message 1000 to
        // unlockHandler, including the default branch.
        if (isClick) return;
        isClick = true;
        switch (view.getId()) {
            case R.id.btn_relocation:
                unlockHandler.sendEmptyMessage(1000);
                /**调整地图中心点*/
                isFirstLoc = true;
                requestLocation();
                break;
            // Resets to the first page and fetches. The loading view is shown only in list mode,
            // because the map shows no such view.
            case R.id.rl_feihezuo:
                unlockHandler.sendEmptyMessage(1000);
                copMode = COP_MODE_FEIHEZUO;
                handler.obtainMessage(6, copMode).sendToTarget();
                if (isParkingListVisible) {
                    llLoading.setVisibility(View.VISIBLE);
                    llServerData.setVisibility(View.GONE);
                }
                page = 1;
                flag = 1;
                getFeihezuoParkings(mCurrentLatitude, mCurrentLongitude, defaultDistance, page);
                break;
            // The detail row and the go row both open the detail screen for the lot currently in
            // the info panel.
            case R.id.ll_to_parking_detial:
                unlockHandler.sendEmptyMessage(1000);
                if (COP_MODE_FEIHEZUO.equals(copMode)) {
                    toParkingDetialFeihezuo();
                }
                break;
            // Navigation first asks for a new fix, so the dialog opens with a current start
            // position.
            case R.id.ll_navigation:
                unlockHandler.sendEmptyMessage(1000);
                if (COP_MODE_FEIHEZUO.equals(copMode)) {
                    toNavigationFeihezuo();
                }
                break;
            case R.id.ll_info_go:
                unlockHandler.sendEmptyMessage(1000);
                if (COP_MODE_FEIHEZUO.equals(copMode)) {
                    toParkingDetialFeihezuo();
                }
                break;

            case R.id.my_location:
                unlockHandler.sendEmptyMessage(1000);
                /**调整地图中心点*/
                isFirstLoc = true;
                requestLocation();
                break;
            // The menu icon acts as back and simply finishes the activity.
            case R.id.iv_menu:
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }

    }

    /**
     * 得到非合作商家列表
     */
    public void getFeihezuoParkings(double latitude, double longitude, long distance, int page) {
        try {
            // The loading dialog is shown even when the call is rejected as a duplicate. The fetch
            // already running closes it in its success or failure message.
            showGifDialog(this);
            // One request at a time. A second call only posts the unlock message and returns
            // without recording its page or coordinates.
            if (isFeihezuoRefreshing) {
                unlockHandler.sendEmptyMessage(1000);
                return;
            } else {
                isFeihezuoRefreshing = true;
            }
            // All values are sent as strings; distance is in metres, e.g. 5000 for
            // defaultDistance.
            HashMap<String, String> params = new HashMap<>();
            params.put("lng", String.valueOf(longitude));
            params.put("lat", String.valueOf(latitude));
            params.put("distance", String.valueOf(distance));
            params.put("page", String.valueOf(page));
            // bindToLifecycle ties the stream to this activity. HttpResultFunction supplies the
            // replacement stream on error, the request runs on the io scheduler and the results
            // come back on the main thread.
            ApiUtils.getHycApi(this).getFeihezuoParkings(params).compose(bindToLifecycle()).onErrorResumeNext(new HttpResultFunction<ParkingListVO>())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSubscriber<ParkingListVO>() {
                @Override
                public void onNext(ParkingListVO res) {
                    isFeihezuoRefreshing = false;
                    // The flag is cleared before the pending check, so reloadFeihezuoIfPending can
                    // start a new request. When it does, this result is dropped and never reaches
                    // the handler.
                    if (reloadFeihezuoIfPending()) return;
                    handler.obtainMessage(MSG_PARKING_FEIHEZUO_LIST_SUCCESS, res).sendToTarget();
                }

                @Override
                public void onError(Throwable t) {
                    // A failure that coincides with a pending reload is also dropped. Only the
                    // reload's outcome is shown.
                    isFeihezuoRefreshing = false;
                    if (reloadFeihezuoIfPending()) return;
                    handler.sendEmptyMessage(MSG_PARKING_FEIHEZUO_LIST_FAILURE);
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            // An exception raised while building or subscribing clears the guard, so later fetches
            // are not blocked, and reports failure.
            isFeihezuoRefreshing = false;
            handler.sendEmptyMessage(MSG_PARKING_FEIHEZUO_LIST_FAILURE);
        }

    }

    /**
     * Example: fetch A is running and a fix arrives. onLocationResult sets the flag, its own call
     * is rejected, then A's callback clears the flag and sends page 1 with the newer static
     * coordinates.
     */
    private boolean reloadFeihezuoIfPending() {
        if (!isFeihezuoReloadPending) return false;
        isFeihezuoReloadPending = false;
        page = 1;
        flag = 1;
        getFeihezuoParkings(mCurrentLatitude, mCurrentLongitude, defaultDistance, page);
        return true;
    }

    /**
     * 定位之后导航
     */
    private void toNavigationFeihezuo() {
        // With no lot in the panel, the destination fields keep their earlier values, or 0.0 and
        // null if never set.
        if (onclickParkingFeiHezuo != null) {
            mNaviLatitude = onclickParkingFeiHezuo.lat;
            mNaviLongitude = onclickParkingFeiHezuo.lng;
            mNaviAddress = onclickParkingFeiHezuo.address;
        }
        // The navigation dialog opens later from onLocationResult, when the fix just requested
        // comes in.
        isNaviLoc = true;
        requestLocation();
    }

    /**
     * 进入非合作商家详情页面
     */
    private void toParkingDetialFeihezuo() {
        // Does nothing until a fetch or marker tap has chosen a lot.
        if (onclickParkingFeiHezuo == null) return;
        // Distance is rounded to one decimal in metres the same way as the list item click, e.g.
        // 1234.567 becomes 1234.6.
        LatLng myPosition = new LatLng(baiduMap.getLocationData().latitude, baiduMap.getLocationData().longitude);
        LatLng parkingPosition = new LatLng(onclickParkingFeiHezuo.lat, onclickParkingFeiHezuo.lng);
        double distance = DistanceUtil.getDistance(myPosition, parkingPosition);
        distance = Double.parseDouble(String.format(Locale.US, "%.1f", distance));
        Intent intent = new Intent(this, ParkingDetailFeihezuoActivity.class);
        intent.putExtra("name", onclickParkingFeiHezuo.name);
        intent.putExtra("locAddress", locAddress);
        intent.putExtra("price", onclickParkingFeiHezuo.price);
        intent.putExtra("latitude", onclickParkingFeiHezuo.lat);
        intent.putExtra("longitude", onclickParkingFeiHezuo.lng);
        intent.putExtra("parkAdress", onclickParkingFeiHezuo.address);
        intent.putExtra("parkingName", onclickParkingFeiHezuo.name);
        intent.putExtra("locLatitude", mCurrentLatitude);
        intent.putExtra("locLongitude", mCurrentLongitude);
        intent.putExtra("city", cityName);
        intent.putExtra("distance", distance);
        startActivity(intent);
    }


    /**
     * City of the last first fix. The detail screen receives it and it is saved to preferences
     * when not empty.
     */
    private String cityName;

    @Override
    public void onLocationResult(BDLocation my) {
        // A null result, or one arriving after onDestroy has nulled mapView, is ignored.
        if (my == null || mapView == null) {
            return;
        }
        Log.d(TAG, "my.location.latitude:" + my.getLatitude());
        Log.d(TAG, "my.location.longitude:" + my.getLongitude());
        mCurrentAccracy = my.getRadius();
        // Accuracy, coordinates and address are updated on every fix, whichever branch runs next.
        mCurrentLatitude = my.getLatitude();
        mCurrentLongitude = my.getLongitude();
        locAddress = my.getAddrStr();
        /**导航标志
         * 如果不是导航过来的定位就是设置地图中心
         * 如果是导航过来的定位就是开始导航
         */
        if (isFirstLoc) {
            isFirstLoc = false;
            /**
             * 设置定位数据
             */
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()//
                    .accuracy(my.getRadius())//
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection)//
                    .latitude(my.getLatitude())//
                    .longitude(my.getLongitude())//
                    .build();
            // 设置定位数据
            baiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(my.getLatitude(), my.getLongitude());
            Log.d(TAG, "my.location.latitude:" + my.getLatitude());
            Log.d(TAG, "my.location.longitude:" + my.getLongitude());
            // Zoom 18 is one step closer than the zoom 17 used for the saved position in onCreate.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, 18f);
            baiduMap.animateMapStatus(mapStatusUpdate);
            cityName = my.getCity();
            Log.d(TAG, "city:" + my.getCity());


            // A coordinate equal to Double.MIN_VALUE counts as no fix. isFirstLoc is already
            // false, so nothing retries until the user taps relocate on the bar shown here.
            if (my.getLatitude() == Double.MIN_VALUE || my.getLongitude() == Double.MIN_VALUE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llRelocation.setVisibility(View.VISIBLE);
                        Toast.makeText(ParkingActivity.this, "暂时无法获取您的位置", Toast.LENGTH_LONG).show();
                    }
                });
                // On a failed fix nothing is saved and nothing is fetched.
                return;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llRelocation.setVisibility(View.GONE);
                    }
                });
            }


            // These preference entries are what onCreate reads back to center the map on the next
            // start.
            PreferencesUtils.putString(this, "province", my.getProvince());

            if (!TextUtils.isEmpty(cityName)) {
                PreferencesUtils.putString(this, "city", cityName);
            }
            PreferencesUtils.putString(this, "adress", my.getAddrStr());
            PreferencesUtils.putString(this, "latitude", String.valueOf(mCurrentLatitude));
            PreferencesUtils.putString(this, "longitude", String.valueOf(mCurrentLongitude));

            //没有数据取网络获取
            if (isParkingListVisible) {
                rlMap.setVisibility(View.GONE);
                rlList.setVisibility(View.VISIBLE);
                llLoading.setVisibility(View.VISIBLE);
                llServerData.setVisibility(View.GONE);


            } else {
                rlMap.setVisibility(View.VISIBLE);
                rlList.setVisibility(View.GONE);

            }

            if (COP_MODE_FEIHEZUO.equals(copMode)) {
                page = 1;
                flag = 1;
                // If a fetch is still running, the call below will be rejected, so the flag makes
                // that fetch repeat page 1 once it finishes.
                isFeihezuoReloadPending = isFeihezuoRefreshing;
                // Uses the fix directly; the static fields above already hold the same values.
                getFeihezuoParkings(my.getLatitude(), my.getLongitude(), defaultDistance, page);
            }

        } else if (isNaviLoc) {/**定位类型为 导航*/
            isNaviLoc = false;
            handler.sendEmptyMessage(MSG_CHANGE_NAVIGATION);
        }
    }


    /**
     * 消息管理
     */
    private static final int MSG_PARKING_LIST_SUCCESS = 0;
    private static final int MSG_PARKING_LIST_FAILURE = 1;
    private static final int MSG_CHANGE_NAVIGATION = 10;

    private static final int MSG_CHANGE_OPRA_LIST = 6;

    private static final int MSG_PARKING_FEIHEZUO_LIST_SUCCESS = 7;
    private static final int MSG_PARKING_FEIHEZUO_LIST_FAILURE = 8;

    @SuppressLint("ResourceType")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                // Shows a toast and the empty state, hides the list and closes the dialog unless
                // the activity is finishing.
                case MSG_PARKING_LIST_FAILURE:
                    Toast.makeText(ParkingActivity.this, "获取停车场失败", Toast.LENGTH_LONG).show();
                    llLoading.setVisibility(View.GONE);
                    llServerData.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    lvParkingFeihezuo.setVisibility(View.GONE);
                    if (!isFinishing()) {
                        closeGifDialog();
                    }

                    break;
                // The loading view is swapped for the data view before the result is checked, so
                // it disappears even when the result is empty.
                case MSG_PARKING_FEIHEZUO_LIST_SUCCESS://非合作商家信息

                    llLoading.setVisibility(View.GONE);
                    llServerData.setVisibility(View.VISIBLE);
                    ParkingListVO feihezuoParkings = (ParkingListVO) msg.obj;

                    try {
                        if (feihezuoParkings != null) {
                            // A result counts as data only with resultCode "1" and a non-empty
                            // list.
                            if ("1".equals(feihezuoParkings.resultCode) && feihezuoParkings.list != null && !feihezuoParkings.list.isEmpty()) {
                                List<ParkingVO> parkingList = feihezuoParkings.list;
                                lvParkingFeihezuo.setVisibility(View.VISIBLE);
                                // A page of 10 or more lots is taken to mean more may follow, so
                                // load-more is enabled. A shorter page turns it off.
                                if (feihezuoParkings.list != null && feihezuoParkings.list.size() >= 10) {
                                    /** 显示上拉加载更多*/
                                    lvParkingFeihezuo.setPullLoadEnable(true);
                                } else {
                                    /** 隐藏上拉加载更多*/
                                    lvParkingFeihezuo.setPullLoadEnable(false);
                                }

                                // A first-page result (flag 1) replaces the kept lots, while a
                                // load-more result (flag 2) is added after them.
                                if (flag == 1) feiHezuoParkingList.clear();

                                feiHezuoParkingList.addAll(parkingList);
                                emptyView.setVisibility(View.GONE);
                                llInfoWindow.setVisibility(View.VISIBLE);
                                /**默认选中第一个停车场*/
                                onclickParkingFeiHezuo = parkingList.get(0);
                                tv_parking_name.setText(onclickParkingFeiHezuo.name);
                                tv_parking_space.setText("车位剩：不详");
                                tv_parking_price.setText("价格：不详");
                                line.setVisibility(View.VISIBLE);
                                // Markers are drawn only for page 1, so the map shows the first
                                // page while the list grows with each later page.
                                if (page == 1) {
                                    addInfosOverlayFeihezuo(parkingList);
                                }
                                if (parkingList != null && parkingList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                }
                                // The adapter gets the field list itself, so it sees lots added to
                                // it by later pages.
                                feihezuoParkingListAdapter.setParkingList(feiHezuoParkingList);
                                feihezuoParkingListAdapter.notifyDataSetChanged();

                            } else if (flag == 2 && !feiHezuoParkingList.isEmpty()) {
                                lvParkingFeihezuo.setPullLoadEnable(false);
                            } else {
                                llInfoWindow.setVisibility(View.GONE);
                                lvParkingFeihezuo.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                Toast.makeText(ParkingActivity.this, "没有找到停车场", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            llInfoWindow.setVisibility(View.GONE);
                            lvParkingFeihezuo.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            Toast.makeText(ParkingActivity.this, "没有找到停车场", Toast.LENGTH_LONG).show();
                        }

                        // The dialog is closed after both the data and the empty paths; the catch
                        // below skips this.
                        if (!isFinishing()) {
                            closeGifDialog();
                        }
                    } catch (Exception e) {
                        llInfoWindow.setVisibility(View.GONE);
                        lvParkingFeihezuo.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // Ends both pull animations whichever branch ran.
                    lvParkingFeihezuo.stopLoadMore();
                    lvParkingFeihezuo.stopRefresh();
                    break;
                case MSG_PARKING_FEIHEZUO_LIST_FAILURE:
                    Toast.makeText(ParkingActivity.this, "获取停车场失败", Toast.LENGTH_LONG).show();
                    llLoading.setVisibility(View.GONE);
                    llServerData.setVisibility(View.VISIBLE);
                    // Undoes the increment made in onLoadMore, e.g. page 3 goes back to 2, so the
                    // next load-more asks for page 3 again.
                    if (flag == 2) {
                        page--;
                    }
                    // A failed load-more keeps the lots already shown. A failed first-page fetch,
                    // or one with nothing held, shows the empty view.
                    if (flag != 2 || feiHezuoParkingList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        lvParkingFeihezuo.setVisibility(View.GONE);
                    }
                    lvParkingFeihezuo.stopLoadMore();
                    lvParkingFeihezuo.stopRefresh();
                    if (!isFinishing()) {
                        closeGifDialog();
                    }

                    break;


                // Opens the navigation chooser from the last fix to the destination set by
                // toNavigationFeihezuo.
                case MSG_CHANGE_NAVIGATION://切换导航


                    NaviUtil.naviDialog(ParkingActivity.this, mCurrentLatitude, mCurrentLongitude, locAddress,
                            mNaviLatitude, mNaviLongitude, mNaviAddress);


                    break;
                // Only a String payload is used; for the FeiHeZuo mode the map overlays and
                // markerDtos are cleared together.
                case MSG_CHANGE_OPRA_LIST://切换运营商

                    if (msg.obj != null && msg.obj instanceof String) {
                        String opera = (String) msg.obj;
                        getResources().getColorStateList(R.color.jinchise);
                        getResources().getColorStateList(R.color.danchijinse);
                        if (COP_MODE_FEIHEZUO.equals(opera)) {
                            baiduMap.clear();
                            markerDtos.clear();
                        }
                    }


                    break;

            }
        }
    };

    /**
     * 非合作商家信息
     */
    private class FeihezuoParkingListAdapter extends BaseAdapter {

        /**
         * Holds the same BaiduMap as the activity, used to read the location layer's position for
         * each row's distance.
         */
        private Context context;
        private List<ParkingVO> parkingList;
        private BaiduMap baiduMap;
        /**
         * Eight radii, an x and y pair for each of the four corners, 8 px each, for
         * RoundRectShape.
         */
        float[] outerR = new float[]{8, 8, 8, 8, 8, 8, 8, 8};

        private FeihezuoParkingListAdapter(Context context, BaiduMap baiduMap, List<ParkingVO> parkingList) {
            this.context = context;
            this.parkingList = parkingList;
            this.baiduMap = baiduMap;
        }

        public void setParkingList(List<ParkingVO> parkingList) {
            this.parkingList = parkingList;
        }

        public List<ParkingVO> getParkingList() {
            return parkingList;
        }

        @Override
        public int getCount() {
            // Zero rows while no list has been set, which is the state after construction.
            return parkingList == null ? 0 : parkingList.size();
        }

        @Override
        public Object getItem(int i) {
            return parkingList == null ? null : parkingList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is none to recycle. A recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_parking_list_item_feihezuo, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (parkingList != null && parkingList.size() > 0) {
                final ParkingVO parking = parkingList.get(i);

                viewHolder.name.setText(parking.name);

                // Distance is worked out again on each bind from the location layer, so rows show
                // the position at scroll time, rounded to one decimal in metres.
                LatLng myPosition = new LatLng(baiduMap.getLocationData().latitude, baiduMap.getLocationData().longitude);
                LatLng shopPosition = new LatLng(parking.lat, parking.lng);
                // Same round trip as in the item click: the one-decimal text, formatted with
                // Locale.US, is parsed back.
                String distanceTxt = String.format(Locale.US, "%.1f", DistanceUtil.getDistance(myPosition, shopPosition));
                double distance = Double.parseDouble(distanceTxt);
                viewHolder.distance.setText(computeDistanceWithUnit(distance));
                viewHolder.address.setText(parking.address);
                // Spaces are shown as a fixed coloured text through Html.fromHtml.
                viewHolder.parkingSpace.setText(Html.fromHtml("空车位：" + "<font color=#FA6414>" + "不详" + "</font>"));
                RoundRectShape rr = new RoundRectShape(outerR, null, null);
                ShapeDrawable color = new ShapeDrawable(rr);
                color.getPaint().setColor(getRandColorCode());
                color.getPaint().setStyle(Paint.Style.FILL);

                // Each bind sets a new listener capturing this row's lot. A null address is passed
                // to the navigation dialog as an empty string.
                viewHolder.ll_parking_monthly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (parking != null) {
                            NaviUtil.naviDialog(ParkingActivity.this, mCurrentLatitude, mCurrentLongitude, locAddress,
                                    parking.lat, parking.lng, parking.address == null ? "" : parking.address);

                        }
                    }
                });


            }

            return convertView;
        }

        /**
         * Metres of 1000 or more are shown in km with at most one decimal, e.g. 1234.6 gives
         * 1.2346 and "1.2km". Smaller values keep metres, e.g. 850.0 gives "850m".
         */
        private String computeDistanceWithUnit(double distance) {

            String result = null;
            DecimalFormat df = new DecimalFormat(".#");

            if (distance >= 1000) {

                double kmDis = distance / 1000;

                result = df.format(kmDis) + "km";

            } else {

                result = df.format(distance) + "m";

            }

            return result;

        }

        /**
         * Caches the row's child views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            TextView name;// 停车场名字
            TextView distance;// 距离
            TextView parkingSpace;// 空闲车位
            TextView address;// 停车场地址
            LinearLayout ll_parking_monthly;//导航入口

            public ViewHolder(View view) {
                name = view.findViewById(R.id.tv_parking_name);
                parkingSpace = view.findViewById(R.id.tv_parking_space);
                address = view.findViewById(R.id.tv_parking_adress);
                distance = view.findViewById(R.id.tv_distance);
                ll_parking_monthly = view.findViewById(R.id.ll_parking_monthly);
            }
        }

        /**
         * 获取一个随机颜色的整型颜色值
         **/
        public int getRandColorCode() {
            // A new Random per call; nextInt(255) gives 0 to 254 for each channel, so 255 is never
            // produced.
            int r, g, b;
            Random random = new Random();
            r = random.nextInt(255);
            g = random.nextInt(255);
            b = random.nextInt(255);
            return Color.rgb(r, g, b);
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 with flag 1, so a success replaces the kept list and
        // redraws the markers.
        page = 1;
        flag = 1;
        getFeihezuoParkings(mCurrentLatitude, mCurrentLongitude, defaultDistance, page);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request and rolled back if the request fails; no load-more
        // is started while another fetch is still in flight.
        if (isFeihezuoRefreshing) {
            lvParkingFeihezuo.stopLoadMore();
            return;
        }
        page++;
        // flag 2 makes a success append to the list and makes a failure roll page back by one.
        flag = 2;

        getFeihezuoParkings(mCurrentLatitude, mCurrentLongitude, defaultDistance, page);

    }
}
