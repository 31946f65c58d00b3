/*
 * Shows a list of fuel stations near the device and returns the tapped one to the caller. On each
 * resume it checks the location permissions through EasyPermissions and starts the application's
 * shared Baidu LocationClient. A valid first fix is saved to preferences and triggers a list
 * refresh. onRefresh and onLoadMore call getListData, which posts the server's StationListVO or a
 * failure to the handler, and the handler fills listFuelSt, a list the adapter shares by
 * reference. flag chooses between replacing and appending, page advances on load more, and
 * isRefreshing keeps only one request in flight.
 */
package com.galraria.hyc.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.galraria.hyc.HYCApplication;
import com.galraria.hyc.R;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.StationListVO;
import com.galraria.hyc.http.model.StationVO;
import com.galraria.hyc.utils.PreferencesUtils;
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
 * 附近加油站列表
 *
 */
public class FuelStationListActivity extends BaseAppCompatActivity implements HYCApplication.OnLocationResultListener, View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    public static final int CHOOSE_OTHER_ST = 222;
    /**
     * Values of Message.what for the handler. A successful list arrives as MSG_FUELST_LIST_SUCCESS
     * with the StationListVO as obj.
     */
    private static final int MSG_FUELST_LIST_SUCCESS = 3;
    private static final int MSG_FUELST_LIST_FAILURE = 4;
    private static final int MSG_CLOSE_LOADING = 5;

    @BindView(R.id.tv_fuel_st_list_empty)
    TextView emptyView;
    @BindView(R.id.lv_fuel_st)
    XListView lvFuelSt;
    @BindView(R.id.btn_relocation)
    Button btnRelocation;
    @BindView(R.id.rl_relocation)
    RelativeLayout rlRelocation;
    @BindView(R.id.rl_list)
    RelativeLayout rlList;
    LinearLayout llLoading;
    LinearLayout llServerData;

    private static final String TAG = FuelStationListActivity.class.getSimpleName();

    /**
     * Shared location client taken from the application in requestLocation. It is null until the
     * first request, so the lifecycle methods check it before stopping it.
     */
    private LocationClient mLocClient;
    /**
     * Coordinates of the last fix from onLocationResult. A value of 0 means no fix has arrived
     * yet, and the empty-view click uses this to choose between locating and refreshing.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private String cityName;

    private Intent intent;
    private StationListAdapter stationListAdapter;
    private ArrayList<StationVO> listFuelSt = new ArrayList();

    /**
     * Read by the handler: 1 replaces the list on success, and 2 makes a failure roll page back.
     */
    private int flag;// 1:刷新 2:加载更多
    private HYCApplication application;

    /**
     * 第一次定位.
     */
    boolean isFirstLoc = true;
    /**
     * 1-based page sent to the server. onRefresh resets it to 1, onLoadMore raises it before the
     * call, and a failed load more lowers it again.
     */
    private int page = 1; //当前页码
    /**
     * True from the moment getListData starts a request until its onNext, onError or catch block
     * runs. While it is set, refresh, load more and getListData return at once.
     */
    private boolean isRefreshing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @BindView fields, so it must come before any of them is used below.
        ButterKnife.bind(this);

        initBack();
        setTitle("附近加油站");

        intent = this.getIntent();

        // Load more stays off until a page of at least 10 stations arrives.
        lvFuelSt.setPullLoadEnable(false);
        // The adapter gets this same list object, so later clear and addAll calls on listFuelSt
        // are what it shows after notifyDataSetChanged.
        listFuelSt = new ArrayList<>();
        stationListAdapter = new StationListAdapter(this, listFuelSt);
        lvFuelSt.setAdapter(stationListAdapter);

        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(this);

        lvFuelSt.setOnItemClickListener(this);

        //监听listView的刷新和加载更多
        lvFuelSt.setXListViewListener(this);

        btnRelocation.setOnClickListener(this);
    }

    static final int LOCATION_PERM = 777;
    /** Set when location is refused, so that the resume after the prompt does not ask again. */
    private boolean locationRefused;

    /**
     * Registers this activity with the application for location results and configures the shared
     * client: GPS on, bd09ll coordinates, a scan every 1000 ms, and direction and address
     * included. It then either asks an already running client for a fix or starts the client.
     */
    public void requestLocation() {
        application = (HYCApplication) getApplication();
        mLocClient = application.mLocationClient;
        application.setOnLocationResultListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true); //返回的定位结果包含手机机头的方向
        option.setIsNeedAddress(true); //返回的定位结果包含地址信息

        mLocClient.setLocOption(option);

        // A running client only needs a new request. A stopped one, as after onPause or an earlier
        // handled result, is started.
        if (null != mLocClient && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        } else {
            mLocClient.start();
            Log.d(TAG, "locClient is null or not started");
        }
    }

    @AfterPermissionGranted(LOCATION_PERM)
    private void requestLocationByPermissions() {
        // All four permissions must be held. If any is missing, the prompt asks for the whole set,
        // and after a grant EasyPermissions runs this annotated method again, which then reaches
        // requestLocation.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};

        if (EasyPermissions.hasPermissions(this, perms)) {
            requestLocation();
        } else {
            EasyPermissions.requestPermissions(this, "申请使用定位权限", LOCATION_PERM, perms);
        }

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Clearing the refusal lets onResume ask for location again.
        locationRefused = false;
        requestLocation();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Stops onResume from repeating the prompt. Only a grant, the relocation button or the
        // empty-view click leads to another request.
        locationRefused = true;
        Toast.makeText(this, "申请定位权限失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        // Location updates stop while the activity is hidden; onResume asks for them again.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each resume checks the permissions again and asks for a location, unless it was refused.
        if (!locationRefused) {
            requestLocationByPermissions();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of the adapter, so position 1 is the first station.
        // Position 0 and any position past the end of the list are ignored.
        if (position - 1 < 0 || stationListAdapter.getStationList().size() <= position - 1)
            return;

        StationVO vo = stationListAdapter.getStationList().get(position - 1);

        // The result reuses the intent that started this activity. A new intent is created only if
        // that one is missing.
        if (intent == null)
            intent = new Intent();

        // The chosen station goes back to the caller under the key fuelSt with RESULT_OK.
        intent.putExtra("fuelSt", vo);
        this.setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Adapter over a list of StationVO. It holds the list by reference, so callers change the list
     * and then call notifyDataSetChanged.
     */
    private class StationListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<StationVO> stationList;

        private StationListAdapter(Context context, ArrayList<StationVO> stationList) {
            this.context = context;
            this.stationList = stationList;
        }

        public void setStationList(ArrayList<StationVO> stationList) {
            this.stationList = stationList;
        }

        public List<StationVO> getStationList() {
            return stationList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return this.stationList == null ? 0 : this.stationList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.stationList == null ? null : this.stationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Each row is inflated once and its child views are cached in a ViewHolder stored as
            // the tag. Recycled rows reuse that cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fuel_st_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With an empty list the row is returned without any data set on it.
            if (stationList == null || stationList.size() <= 0) {
                return convertView;
            }

            StationVO vo = this.stationList.get(position);

            holder.name.setText(vo.name);


            // Distances above 1000 are shown in km and the rest in m, both with at most one
            // decimal: 850 gives 850m, and 3000 gives 3km. Zero or a negative value shows the
            // not-located text instead.
            if (vo.distance > 0) {
                if (vo.distance > 1000) {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    // 设置精确到小数点后1位
                    numberFormat.setMaximumFractionDigits(1);
                    String result = numberFormat.format(vo.distance / 1000);
                    holder.distance.setText(result + "km");
                } else {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    // 设置精确到小数点后1位
                    numberFormat.setMaximumFractionDigits(1);
                    String result = numberFormat.format(vo.distance);
                    holder.distance.setText(result + "m");
                }

            } else {
                holder.distance.setText("未定位");
            }


            holder.address.setText(vo.address);

            // Each brand code maps to an icon. Unknown or null brands get the same icon as Qita.
            if ("Zhongshiyou".equals(vo.pinpai)) {
                holder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_zhongshiyou);
            } else if ("Zhongshihua".equals(vo.pinpai)) {
                holder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_zhongshihua);
            } else if ("Zhonghaiyou".equals(vo.pinpai)) {
                holder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_zhonghaiyou);
            } else if ("Qiaopai".equals(vo.pinpai)) {
                holder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_qiaopai);
            } else if ("Zhongnengshihua".equals(vo.pinpai)) {
                holder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_zhongnengshihua);
            } else if ("Qita".equals(vo.pinpai)) {
                holder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            } else {
                holder.ivIcon.setImageResource(R.drawable.ic_fuel_pinpai_qita);
            }

            // Each visibility is set in both branches because a recycled row keeps the state of
            // the station it showed before.
            if (vo.enabled) {
                holder.ivFuelHezuo.setVisibility(View.VISIBLE);
            } else {
                holder.ivFuelHezuo.setVisibility(View.GONE);
            }

            if (vo.hasMerchantDiscount) {
                holder.ivFuelHuodong.setVisibility(View.VISIBLE);
            } else {
                holder.ivFuelHuodong.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView distance;
            ImageView ivIcon;
            TextView address;
            ImageView ivFuelHezuo;
            ImageView ivFuelHuodong;

            public ViewHolder(View v) {
                name = (TextView) v.findViewById(R.id.tv_fuel_st_name);
                distance = (TextView) v.findViewById(R.id.tv_distance);
                ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
                address = (TextView) v.findViewById(R.id.tv_address);
                ivFuelHezuo = (ImageView) v.findViewById(R.id.iv_fuel_hezuo);
                ivFuelHuodong = (ImageView) v.findViewById(R.id.iv_fuel_huodong);

            }
        }
    }

    /**
     * Applies list results and request failures. Messages come from the request callbacks in
     * getListData and from onLocationResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FUELST_LIST_SUCCESS:
                    try {
                        // On a refresh the old rows are dropped first. On load more the new page
                        // is appended.
                        if (flag == 1) {
                            listFuelSt.clear();
                        }
                        StationListVO result1 = (StationListVO) msg.obj;
                        // A page with fewer than 10 stations, or none at all, is taken as the last
                        // page: 7 rows turn load more off, while 10 rows keep it on.
                        if (result1.list == null || result1.list.size() < 10) {
                            //不能加载更多
                            lvFuelSt.setPullLoadEnable(false);
                        } else {
                            //能加载更多
                            lvFuelSt.setPullLoadEnable(true);
                        }

                        if (result1.list != null) {
                            listFuelSt.addAll(result1.list);
                        }
                        // Emptiness is judged on the whole accumulated list, so an empty later
                        // page leaves the earlier rows visible.
                        if (listFuelSt == null || listFuelSt.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            lvFuelSt.setVisibility(View.GONE);
                            Toast.makeText(FuelStationListActivity.this, "没有找到加油站", Toast.LENGTH_SHORT).show();
                        } else {
                            emptyView.setVisibility(View.GONE);
                            lvFuelSt.setVisibility(View.VISIBLE);
                            // The adapter normally exists already from onCreate and is only
                            // pointed at listFuelSt again.
                            if (stationListAdapter == null) {
                                stationListAdapter = new StationListAdapter(FuelStationListActivity.this, listFuelSt);
                                lvFuelSt.setAdapter(stationListAdapter);
                            } else {
                                stationListAdapter.setStationList(listFuelSt);
                            }

                            stationListAdapter.notifyDataSetChanged();
                        }

                        llLoading.setVisibility(View.GONE);
                        llServerData.setVisibility(View.VISIBLE);

                        // Both pull states are ended, whichever kind of request this was.
                        lvFuelSt.stopLoadMore();
                        lvFuelSt.stopRefresh();


                    } catch (Exception ex) {

                    }

                    break;
                case MSG_FUELST_LIST_FAILURE:
                    Toast.makeText(FuelStationListActivity.this, "获取加油站失败", Toast.LENGTH_SHORT).show();

                    // Undoes the increment from onLoadMore so the same page is requested next
                    // time. For example, a failed request for page 2 sets page back to 1. A failed
                    // refresh leaves page at 1.
                    if (flag == 2) {
                        page--;
                    }
                    llLoading.setVisibility(View.GONE);
                    llServerData.setVisibility(View.VISIBLE);
                    lvFuelSt.stopLoadMore();
                    lvFuelSt.stopRefresh();

                    break;

                case MSG_CLOSE_LOADING:
                    unlockHandler.sendEmptyMessage(1000);
                    break;
                default:
                    unlockHandler.sendEmptyMessage(1000);

            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuel_station_list;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while isClick is set. Every branch below posts message 1000 to
        // unlockHandler.
        if (isClick) {
            return;
        }

        isClick = true;
        switch (v.getId()) {

            case R.id.bt_back:
                unlockHandler.sendEmptyMessage(1000);

                finish();
                this.setResult(RESULT_CANCELED);
                break;

            case R.id.btn_relocation:
                unlockHandler.sendEmptyMessage(1000);

                // Resetting isFirstLoc makes the next fix store the position and reload the list
                // again.
                isFirstLoc = true;
                requestLocationByPermissions();
                break;
            case R.id.tv_fuel_st_list_empty:

                unlockHandler.sendEmptyMessage(1000);
                llLoading.setVisibility(View.VISIBLE);
                llServerData.setVisibility(View.GONE);

                emptyView.setVisibility(View.GONE);
                lvFuelSt.setVisibility(View.VISIBLE);

                // A zero coordinate means there is no fix yet, so the activity locates first.
                // Otherwise it refreshes the list with the known position.
                if (mCurrentLantitude == 0
                        || mCurrentLongitude == 0) {
                    requestLocationByPermissions();
                } else {
                    if (lvFuelSt != null) {
                        lvFuelSt.autoRefresh();
                    }
                }

                break;

            default:
                unlockHandler.sendEmptyMessage(1000);

        }
    }

    @Override
    public void onLocationResult(BDLocation location) {
        // A null result is ignored and leaves the client running.
        if (location == null) {
            return;
        }

        mCurrentLantitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();


        // Only the first fix after a start or a relocation updates the screen and loads data.
        // Later fixes only replace the stored coordinates.
        if (isFirstLoc) {
            isFirstLoc = false;
            handler.sendEmptyMessage(MSG_CLOSE_LOADING);

            Log.d(TAG, "my.location.latitude:" + location.getLatitude());
            Log.d(TAG, "my.location.longitude:" + location.getLongitude());

            cityName = location.getCity();
            Log.d(TAG, "city:" + location.getCity());

            // Double.MIN_VALUE in either coordinate is treated as no fix: the relocation panel
            // replaces the list, and nothing is saved or loaded. The return also skips the stop
            // below, so the client keeps running. Because isFirstLoc is already false, its further
            // results only update the coordinates.
            if (mCurrentLantitude == Double.MIN_VALUE || mCurrentLongitude == Double.MIN_VALUE) {

                // The view changes go through runOnUiThread so they run on the main thread,
                // whichever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlRelocation.setVisibility(View.VISIBLE);
                        rlList.setVisibility(View.GONE);

                        Toast.makeText(FuelStationListActivity.this, "暂时无法获取您的位置", Toast.LENGTH_SHORT).show();

                    }
                });

                return;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlList.setVisibility(View.VISIBLE);
                        rlRelocation.setVisibility(View.GONE);
                    }
                });
            }

            // The position is stored in preferences under province, city, latitude and longitude
            // before the list is loaded.
            PreferencesUtils.putString(this, "province", location.getProvince());
            PreferencesUtils.putString(this, "city", cityName);
            PreferencesUtils.putString(this, "latitude", String.valueOf(mCurrentLantitude));
            PreferencesUtils.putString(this, "longitude", String.valueOf(mCurrentLongitude));


            // Triggers the list's own refresh instead of calling getListData directly.
            if (lvFuelSt != null) {
                lvFuelSt.autoRefresh();
            }
        }

        // After a handled fix the client is stopped, so each request takes one fix.
        if (mLocClient != null) {
            mLocClient.stop();
        }

    }


    /**
     * 获取附近加油站
     */
    private void getListData(double longitude, double latitude, long radius, String brand, int page) {
        // Only one request may run at a time. Overlapping calls are dropped, not queued.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        try {
            HashMap<String, String> map = new HashMap<>();
            // Every parameter is sent as a string. The callers here always pass radius 0 and brand
            // all, and copType is fixed to HeZuo.
            map.put("lng", String.valueOf(longitude));
            map.put("lat", String.valueOf(latitude));
            map.put("distance", String.valueOf(radius));
            map.put("gasValue", brand);
            map.put("page", String.valueOf(page));
            map.put("copType", "HeZuo");
            // The request runs on the io scheduler and is delivered on the main thread, and
            // bindToLifecycle ties it to this activity. Errors are passed to HttpResultFunction,
            // and the stream it returns replaces the failed one.
            ApiUtils.getHycApi(FuelStationListActivity.this)
                    .getFuelStationListV3(map)
                    .compose(bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<StationListVO>() {

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(StationListVO result) {
                            // The flag is cleared before the handler runs, so the next pull is
                            // accepted. Only resultCode 1 counts as success; a null result or any
                            // other code is reported as a failure.
                            isRefreshing = false;
                            if (result != null && "1".equals(result.resultCode)) {
                                handler.obtainMessage(MSG_FUELST_LIST_SUCCESS, result).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(MSG_FUELST_LIST_FAILURE);
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            isRefreshing = false;
                            handler.sendEmptyMessage(MSG_FUELST_LIST_FAILURE);
                        }
                    });
        } catch (Exception e) {
            // An exception while building the request is reported like a failed response and also
            // frees the flag.
            isRefreshing = false;
            handler.sendEmptyMessage(MSG_FUELST_LIST_FAILURE);
        }
    }

    @Override
    public void onRefresh() {
        if (isRefreshing) {
            return;
        }
        // flag 1 tells the handler to replace the list. The search always restarts from page 1
        // with the last known coordinates.
        flag = 1;
        page = 1;//刷新查询第一页
        getListData(mCurrentLongitude, mCurrentLantitude, 0, "all", page);
    }

    @Override
    public void onLoadMore() {
        // Nothing changes while a request is already running; a failed load more gives the page back.
        if (isRefreshing) {
            return;
        }
        flag = 2;
        // Raised before the call, so after page 1 this asks for page 2.
        ++page;
        getListData(mCurrentLongitude, mCurrentLantitude, 0, "all", page);

    }
}
