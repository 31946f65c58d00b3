/*
 * Finds the device's position, asks the server which fuel station is at that spot, and shows one
 * of three fragments for the answer. onCreate shows the loading panel and calls
 * requestLocationByPermissions. Once permission is held, requestLocation registers this activity
 * with the application's shared LocationClient. onLocationResult keeps the first fix and calls
 * getDataForSingleStV2, whose network reply goes to MainHandler on the main thread. MainHandler
 * picks the fragment, swaps it into content_frame, and toggles the loading, relocation and content
 * panels. The coordinates, isFirstLoc, menuMode and mContent are shared between these steps.
 */
package com.galraria.hyc.activitys;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galraria.hyc.HYCApplication;
import com.galraria.hyc.R;
import com.galraria.hyc.fragments.FuelChargingFragment;
import com.galraria.hyc.fragments.FuelStationDetailFragment;
import com.galraria.hyc.fragments.FuelStationMapFragment;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.NearestStationVO;
import com.galraria.hyc.listener.OneKeyFuelChargingMainListener;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class OneKeyFuelChargingMainActivity extends BaseAppCompatActivity implements View.OnClickListener, HYCApplication.OnLocationResultListener, OneKeyFuelChargingMainListener {

    public static final String TAG = OneKeyFuelChargingMainActivity.class.getName();
    /**
     * These three strings are both the menuMode values and the tags under which the matching
     * fragments are added. findFragmentByTag in MainHandler depends on them staying equal.
     */
    public static final String MENU_MODE_FUEL_CHARGING = "fuelCharging";// 油枪模式（加油充值）
    public static final String MENU_MODE_FUEL_MAP_LIST = "fuelMapList";// 地图模式
    public static final String MENU_MODE_FUEL_ST_DETAIL = "fuelStDetail";// 微信支付（详情模式）
    public static final int LOCATION_PERM = 777;
    /**
     * Only the first fix after a request starts the station query. It is reset in onCreate and
     * when the relocate button is pressed.
     */
    boolean isFirstLoc = true;

    /**
     * what-codes posted to MainHandler. Success carries the NearestStationVO in msg.obj; the two
     * failure codes carry nothing.
     */
    private static final int MSG_GET_SINGLE_FUEL_SUCCESS = 101;
    private static final int MSG_GET_SINGLE_FUEL_FAILED = 102;
    private static final int MSG_LOCATION_FAILED = 103;

    private Button btBackMain;

    private LinearLayout llLoading;// 正在加载
    private RelativeLayout rlNoLocation;// 暂时无法获取您的位置
    private Button btnRelocation;
    private LinearLayout llFrame;

    private MainHandler mHandler;
    /**
     * Set by MainHandler to the tag of the fragment currently shown in content_frame.
     */
    private String menuMode = "";
    /**
     * The fragment instance last committed to content_frame by MainHandler.
     */
    private Fragment mContent;
    // 定位客户端
    private LocationClient mLocClient;
    // 当前的纬度信息
    private double mCurrentLatitude;
    // 当前的经度信息
    private double mCurrentLongitude;

    private HYCApplication application;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_onekey_fuel_charging_main_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before any content view is added, so the no-title
        // request comes before super.onCreate.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mHandler = new MainHandler(this);
        llLoading = (LinearLayout) findViewById(R.id.loadingbar);
        rlNoLocation = (RelativeLayout) findViewById(R.id.layout_relocation);
        btnRelocation = (Button) findViewById(R.id.btn_relocation);
        btnRelocation.setOnClickListener(this);
        llFrame = (LinearLayout) findViewById(R.id.ll_frame);
        // Initial state is loading only: the content frame and the relocation panel stay hidden
        // until MainHandler handles a message.
        llLoading.setVisibility(View.VISIBLE);
        llFrame.setVisibility(View.GONE);
        rlNoLocation.setVisibility(View.GONE);

        btBackMain = (Button) findViewById(R.id.bt_back_main);
        btBackMain.setOnClickListener(this);

        isFirstLoc = true;
        requestLocationByPermissions();
    }

    /**
     * All four permissions must be held, including storage and phone state, before locating
     * starts. Otherwise the system dialog is shown and the result comes back through the
     * EasyPermissions callbacks below.
     */
    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                .ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            requestLocation();
        } else {
            EasyPermissions.requestPermissions(this, "申请使用定位权限", LOCATION_PERM, perms);
        }
    }

    /**
     * The request code and the granted list are not checked, so any grant callback starts
     * locating.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        requestLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(OneKeyFuelChargingMainActivity.this, "申请定位权限失败", Toast.LENGTH_SHORT).show();
        mHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
    }

    /**
     * Reuses the client owned by HYCApplication rather than creating one, and registers this
     * activity so that fixes arrive in onLocationResult. The options ask for bd09ll coordinates,
     * high-accuracy mode, a 1000 ms scan span, device direction and an address.
     */
    public void requestLocation() {
        application = (HYCApplication) getApplication();
        // 定位初始化
        mLocClient = application.mLocationClient;
        application.setOnLocationResultListener(this);
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(1000);// 单位：ms
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setNeedDeviceDirect(true);// 需要设备方向
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);// 设置locationClientOption
        // A client that is already running is asked for a fresh fix; otherwise start() begins
        // locating and produces the first callback.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        } else {
            mLocClient.start();
            Log.d("", "locClient is null or not started");
        }
    }

    @Override
    protected void onPause() {
        // Locating stops whenever the activity leaves the foreground. onResume does not restart
        // it, so after a pause a new fix only comes from the relocate button.
        closeGifDialog();
        if (mLocClient != null) {
            // 停止定位
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // A click is ignored while isClick is true. Every branch posts message 1000 to the
        // inherited unlockHandler before acting.
        if (isClick) {
            return;
        } else {
            isClick = true;
        }
        switch (view.getId()) {
            case R.id.bt_back_main:
                unlockHandler.sendEmptyMessage(1000);
                finish();
                break;
            case R.id.btn_relocation:// 重新定位
                unlockHandler.sendEmptyMessage(1000);
                // Resetting isFirstLoc lets the next fix run the station query again instead of
                // only updating the coordinates.
                isFirstLoc = true;
                requestLocationByPermissions();
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly; back presses are not passed to fragments or the back stack.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 仅加油板块：获取指定加油油站的信息
     */
    private void getDataForSingleStV2() {
        // A coordinate of exactly 0 counts as no position. For example, latitude 31.2 with
        // longitude 0 still posts MSG_LOCATION_FAILED and sends no request.
        if (mCurrentLongitude == 0 || mCurrentLatitude == 0) {
            mHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
            return;
        }
        // Sends the position as decimal strings under lng and lat, with distance fixed at "0".
        HashMap<String, String> map = new HashMap<>();
        map.put("lng", String.valueOf(mCurrentLongitude));
        map.put("lat", String.valueOf(mCurrentLatitude));
        map.put("distance",String.valueOf(0));
        // bindToLifecycle ties the request to the activity's lifecycle, and HttpResultFunction
        // turns errors into the result stream. The call runs on the io scheduler and the callbacks
        // run on the main thread. Results only reach the UI through mHandler.
        ApiUtils.getHycApi(this).getSingleFuelStV2(map)
                .compose(bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<NearestStationVO>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mHandler.sendEmptyMessage(MSG_GET_SINGLE_FUEL_FAILED);
                    }

                    @Override
                    public void onNext(NearestStationVO nearestStationVO) {
                        // Only a non-null reply whose resultCode is "1" counts as success.
                        // Anything else, like a transport error, ends in
                        // MSG_GET_SINGLE_FUEL_FAILED and the map fallback.
                        if (nearestStationVO != null && "1".equals(nearestStationVO.resultCode)) {
                            mHandler.obtainMessage(MSG_GET_SINGLE_FUEL_SUCCESS, nearestStationVO).sendToTarget();
                        } else {
                            mHandler.sendEmptyMessage(MSG_GET_SINGLE_FUEL_FAILED);
                        }
                    }
                });
    }

    @Override
    public void onLocationResult(BDLocation mylocation) {
        // A null fix posts the unlock message and MSG_LOCATION_FAILED, and returns before the
        // client is stopped.
        if (mylocation == null) {
            unlockHandler.sendEmptyMessage(1000);
            mHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
            return;
        }

        // 当前的纬度信息
        mCurrentLatitude = mylocation.getLatitude();
        // 当前的经度信息
        mCurrentLongitude = mylocation.getLongitude();

        Log.e("xyzxyz", "the location is : " + mylocation.getLatitude() + " , " + mylocation.getLongitude() + " , city : " + mylocation.getCity());

        // Later fixes only overwrite the coordinates; the query and the preference writes happen
        // once per request.
        if (isFirstLoc) {
            isFirstLoc = false;
            Log.d(TAG, "my.location.latitude:" + mylocation.getLatitude());
            Log.d(TAG, "my.location.longitude:" + mylocation.getLongitude());
            // 获取当前城市
            String city = mylocation.getCity();
            Log.d("", "city:" + mylocation.getCity());
            /**
             * 判断是否拿到了位置信息
             */
            if (mylocation.getLatitude() == Double.MIN_VALUE
                    || mylocation.getLongitude() == Double.MIN_VALUE) {
                mHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
            } else {

                // The query starts before the preferences are written. province is stored as
                // given, city only when it is non-empty, and latitude and longitude as strings.
                getDataForSingleStV2();

                // 获取省
                PreferencesUtils.putString(OneKeyFuelChargingMainActivity.this, "province", mylocation.getProvince());

                // 获取城市
                if (!StringUtils.isEmpty(city)) {
                    PreferencesUtils.putString(OneKeyFuelChargingMainActivity.this, "city", city);
                }
                PreferencesUtils.putString(OneKeyFuelChargingMainActivity.this, "latitude", String.valueOf(mCurrentLatitude));
                PreferencesUtils.putString(OneKeyFuelChargingMainActivity.this, "longitude", String.valueOf(mCurrentLongitude));
            }
        }

        // The client is stopped after every non-null result, so the 1000 ms scan span does not
        // produce a continuous stream here.
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is only closed here when the activity is not finishing.
        if (!isFinishing())
            closeGifDialog();
        super.onDestroy();
    }

    /**
     * The handler is static and holds the activity through a WeakReference, so messages still
     * queued do not keep a destroyed activity alive. Once the activity has been collected,
     * messages are dropped.
     */
    static class MainHandler extends Handler {
        private WeakReference<OneKeyFuelChargingMainActivity> weakReference;

        public MainHandler(OneKeyFuelChargingMainActivity activity) {
            if (weakReference == null) {
                // The field is always null in a fresh handler, so this branch always runs.
                weakReference = new WeakReference<>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OneKeyFuelChargingMainActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            // Every message, whatever its code, first posts the unlock message. A transaction is
            // begun each time but is only committed in the cases that swap a fragment.
            activity.unlockHandler.sendEmptyMessage(1000);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            switch (msg.what) {
                // The map fragment is the fallback when the reply is missing or incomplete.
                // Otherwise the station flags choose the fragment. Example: enabled true,
                // manualPayEnabled false, weChatPublicAccountsPayEnabled true and id 42 gives
                // FuelStationDetailFragment, tagged fuelStDetail, with fuelStId 42.
                case MSG_GET_SINGLE_FUEL_SUCCESS:// 获取指定加油油站的信息
                    NearestStationVO vo = (NearestStationVO) msg.obj;
                    // The fallback is taken when there is no reply, resultCode is blank, stationVO
                    // is absent, stationVO.resultCode is not "1", or the station id is 0.
                    if (vo == null || StringUtils.isEmpty(vo.resultCode) || vo.stationVO == null || !"1".equals(vo.stationVO.resultCode) || vo.stationVO.id == 0L) {
                        activity.llLoading.setVisibility(View.GONE);
                        activity.rlNoLocation.setVisibility(View.GONE);
                        activity.llFrame.setVisibility(View.VISIBLE);
                        // With no reply, or no cooperative station nearby, the map is told copMode
                        // "All". If a cooperative station exists it gets "HeZuo".
                        if (vo == null || !vo.hasCooperativeStation) {
                            activity.menuMode = MENU_MODE_FUEL_MAP_LIST;
                            // A fragment already registered under this tag is replaced by a new
                            // one, so replace() does not stack duplicates. Its Bundle is copied
                            // from getArguments() and updated before being set on the new one.
                            activity.mContent = (FuelStationMapFragment) activity.getSupportFragmentManager().findFragmentByTag(MENU_MODE_FUEL_MAP_LIST);
                            Bundle arguments;
                            if (activity.mContent == null) {
                                activity.mContent = new FuelStationMapFragment();
                                arguments = new Bundle();
                                activity.mContent.setArguments(arguments);
                            } else {
                                arguments = new Bundle(activity.mContent.getArguments());
                                activity.mContent = new FuelStationMapFragment();
                            }
                            arguments.putString("copMode", "All");
                            activity.mContent.setArguments(arguments);
                            transaction.replace(R.id.content_frame, activity.mContent, activity.menuMode);
                            // The reply can arrive after onSaveInstanceState. Plain commit() would
                            // then throw IllegalStateException, while commitAllowingStateLoss goes
                            // ahead and accepts that the change may not be saved.
                            transaction.commitAllowingStateLoss();
                        } else {
                            activity.menuMode = MENU_MODE_FUEL_MAP_LIST;
                            activity.mContent = (FuelStationMapFragment) activity.getSupportFragmentManager().findFragmentByTag(MENU_MODE_FUEL_MAP_LIST);
                            Bundle arguments;
                            if (activity.mContent == null) {
                                activity.mContent = new FuelStationMapFragment();
                                arguments = new Bundle();
                                activity.mContent.setArguments(arguments);
                            } else {
                                arguments = new Bundle(activity.mContent.getArguments());
                                activity.mContent = new FuelStationMapFragment();
                            }
                            arguments.putString("copMode", "HeZuo");
                            activity.mContent.setArguments(arguments);
                            transaction.replace(R.id.content_frame, activity.mContent, activity.menuMode);
                            transaction.commitAllowingStateLoss();
                        }
                        // The panels were already switched above, so returning skips the
                        // visibility block at the end of this case.
                        return;
                    }

                    if (vo.stationVO.enabled) {

                        // An enabled station is checked for manual pay first, then for the WeChat
                        // public-account flag. If neither is set it falls back to the map in
                        // "HeZuo" mode.
                        if (vo.stationVO.manualPayEnabled) {// 加油充值模式
                            activity.menuMode = MENU_MODE_FUEL_CHARGING;
                            activity.mContent = (FuelChargingFragment) activity.getSupportFragmentManager().findFragmentByTag(MENU_MODE_FUEL_CHARGING);
                            Bundle arguments;
                            // Any earlier arguments of a fragment with this tag, such as a
                            // previous fuelStId, are copied over. fuelStId is then overwritten
                            // with the new station id.
                            if (activity.mContent == null) {
                                activity.mContent = new FuelChargingFragment();
                                arguments = new Bundle();
                                activity.mContent.setArguments(arguments);
                            } else {
                                arguments = new Bundle(activity.mContent.getArguments());
                                activity.mContent = new FuelChargingFragment();
                            }
                            arguments.putLong("fuelStId", vo.stationVO.id);
                            activity.mContent.setArguments(arguments);
                            transaction.replace(R.id.content_frame, activity.mContent, activity.menuMode);
                            transaction.commitAllowingStateLoss();
                        } else if (vo.stationVO.weChatPublicAccountsPayEnabled) {// 微信支付模式
                            activity.menuMode = MENU_MODE_FUEL_ST_DETAIL;
                            activity.mContent = (FuelStationDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(MENU_MODE_FUEL_ST_DETAIL);
                            Bundle arguments;
                            if (activity.mContent == null) {
                                activity.mContent = new FuelStationDetailFragment();
                                arguments = new Bundle();
                                activity.mContent.setArguments(arguments);
                            } else {
                                arguments = new Bundle(activity.mContent.getArguments());
                                activity.mContent = new FuelStationDetailFragment();
                            }
                            arguments.putLong("fuelStId", vo.stationVO.id);
                            activity.mContent.setArguments(arguments);
                            transaction.replace(R.id.content_frame, activity.mContent, activity.menuMode);
                            transaction.commitAllowingStateLoss();
                        } else {// 地图模式
                            activity.menuMode = MENU_MODE_FUEL_MAP_LIST;
                            activity.mContent = (FuelStationMapFragment) activity.getSupportFragmentManager().findFragmentByTag(MENU_MODE_FUEL_MAP_LIST);
                            Bundle arguments;
                            if (activity.mContent == null) {
                                activity.mContent = new FuelStationMapFragment();
                                arguments = new Bundle();
                                activity.mContent.setArguments(arguments);
                            } else {
                                arguments = new Bundle(activity.mContent.getArguments());
                                activity.mContent = new FuelStationMapFragment();
                            }
                            arguments.putString("copMode", "HeZuo");
                            activity.mContent.setArguments(arguments);
                            transaction.replace(R.id.content_frame, activity.mContent, activity.menuMode);
                            transaction.commitAllowingStateLoss();
                        }
                    } else {// 地图模式
                        activity.menuMode = MENU_MODE_FUEL_MAP_LIST;
                        activity.mContent = (FuelStationMapFragment) activity.getSupportFragmentManager().findFragmentByTag(MENU_MODE_FUEL_MAP_LIST);
                        Bundle arguments;
                        if (activity.mContent == null) {
                            activity.mContent = new FuelStationMapFragment();
                            arguments = new Bundle();
                            activity.mContent.setArguments(arguments);
                        } else {
                            arguments = new Bundle(activity.mContent.getArguments());
                            activity.mContent = new FuelStationMapFragment();
                        }
                        arguments.putString("copMode", "HeZuo");
                        activity.mContent.setArguments(arguments);
                        transaction.replace(R.id.content_frame, activity.mContent, activity.menuMode);
                        transaction.commitAllowingStateLoss();
                    }
                    // Shown after all three enabled-station outcomes and the disabled one: the
                    // content frame is shown and the loading and relocation panels are hidden.
                    activity.llLoading.setVisibility(View.GONE);
                    activity.rlNoLocation.setVisibility(View.GONE);
                    activity.llFrame.setVisibility(View.VISIBLE);
                    break;
                // A failed or unsuccessful query still shows the content frame, with the map in
                // "HeZuo" mode, rather than an error panel.
                case MSG_GET_SINGLE_FUEL_FAILED:// 获取指定加油油站的信息失败
                    activity.llLoading.setVisibility(View.GONE);
                    activity.rlNoLocation.setVisibility(View.GONE);
                    activity.llFrame.setVisibility(View.VISIBLE);

                    activity.menuMode = MENU_MODE_FUEL_MAP_LIST;
                    activity.mContent = (FuelStationMapFragment) activity.getSupportFragmentManager().findFragmentByTag(MENU_MODE_FUEL_MAP_LIST);
                    Bundle arguments;
                    if (activity.mContent == null) {
                        activity.mContent = new FuelStationMapFragment();
                        arguments = new Bundle();
                        activity.mContent.setArguments(arguments);
                    } else {
                        arguments = new Bundle(activity.mContent.getArguments());
                        activity.mContent = new FuelStationMapFragment();
                    }
                    arguments.putString("copMode", "HeZuo");
                    activity.mContent.setArguments(arguments);
                    transaction.replace(R.id.content_frame, activity.mContent, activity.menuMode);
                    transaction.commitAllowingStateLoss();
                    break;
                // Only this case shows the relocation panel, whose button restarts locating
                // through onClick. The transaction begun above is left uncommitted.
                case MSG_LOCATION_FAILED:
                    Toast.makeText(activity, "暂时无法获取您的位置", Toast.LENGTH_LONG).show();
                    activity.rlNoLocation.setVisibility(View.VISIBLE);
                    activity.llLoading.setVisibility(View.GONE);
                    activity.llFrame.setVisibility(View.GONE);
                    break;
                default:
                    activity.unlockHandler.sendEmptyMessage(1000);
                    break;
            }
        }
    }

    /**
     * Callback from OneKeyFuelChargingMainListener. The isFinishing check makes repeated calls do
     * nothing once the activity is closing.
     */
    @Override
    public void back() {
        if (!isFinishing()) {
            finish();
        }
    }
}
