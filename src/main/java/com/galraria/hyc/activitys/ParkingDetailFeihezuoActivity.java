/*
 * Shows the details of one parking lot, taken from the launching intent, and starts navigation to
 * it. onCreate binds the views, reads the extras, fills the texts and formats the distance.
 * onNewIntent swaps in a new intent and refreshes the title and distance. A tap on the address row
 * or the navigation button posts MSG_GO_NAVI to the handler, which opens the navigation dialog
 * only once the navigation engine has started.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.HYCApplication;
import com.galraria.hyc.R;
import com.galraria.hyc.utils.NaviUtil;
import com.galraria.hyc.view.button.DrawableLeftCenterButton;

import java.text.DecimalFormat;

public class ParkingDetailFeihezuoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * This is the message code that both click cases post; the handler ignores any other value of
     * what.
     */
    private static final int MSG_GO_NAVI = 3;

    @BindView(R.id.distance)
    TextView tvDistance;
    @BindView(R.id.parking_space)
    TextView tvParkingSpace;
    @BindView(R.id.tv_all_parking_space)
    TextView tv_all_parking_space;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.tv_parking_name)
    TextView tv_parking_name;
    @BindView(R.id.tv_parking_adress)
    TextView tv_parking_adress;

    @BindView(R.id.tv_shoufeibiaozhun)
    TextView tvShoufeibiaozhun;

    @BindView(R.id.ib_navigation)
    DrawableLeftCenterButton ib_navigation;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_parking_detail_feihezuo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before any bound field is used below, or those fields are still
        // null.
        ButterKnife.bind(this);

        initBack();

        llAddress.setOnClickListener(this);
        ib_navigation.setOnClickListener(this);

        // Every extra is optional: a missing distance is read as 0.0, and missing strings are
        // passed straight to setText.
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        double distance = intent.getDoubleExtra("distance", 0.0);
        String cityName = intent.getStringExtra("city");
        String parkingName = intent.getStringExtra("parkingName");
        String parkAdress = intent.getStringExtra("parkAdress");
        String shoufeibiaozhun = intent.getStringExtra("price");

        tvShoufeibiaozhun.setText(shoufeibiaozhun);
        tv_parking_name.setText(parkingName);
        tv_parking_adress.setText(parkAdress);
        Log.d("getIntent", " name： " + name
                + "  distance： " + distance
                + "  cityName： " + cityName);

        setTitle(name);

        tvDistance.setText(computeDistanceWithUnit(distance));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // launchNavigator later reads coordinates from getIntent(), so without this line
        // navigation would still target the previous parking lot.
        this.setIntent(intent);
        String name = getIntent().getStringExtra("name");
        String parking_id = getIntent().getStringExtra("parking_id");
        double distance = getIntent().getDoubleExtra("distance", 0.0);
        String cityName = getIntent().getStringExtra("city");
        Log.d("onNewIntent", " name： " + name
                + "  parking_id： " + parking_id
                + "  distance： " + distance
                + "  cityName： " + cityName);

        getActionBar().setTitle(name);
        tvDistance.setText(computeDistanceWithUnit(distance));
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * 计算距离
     */
    private String computeDistanceWithUnit(double distance) {
        // The input is in metres, e.g. 850 gives "850m" and 1500 gives "1.5km". From 1000 up it is
        // shown in kilometres with at most one decimal: 12345 gives "12.3km", and 2000 gives "2km"
        // because the pattern drops a trailing zero.
        DecimalFormat decimalFormat = new DecimalFormat(".#");
        if (distance >= 1000d) {
            return decimalFormat.format(distance / 1000d) + "km";
        } else {
            return decimalFormat.format(distance) + "m";
        }
    }

    /**
     * This is built with the no-argument constructor while the activity is being created, so
     * messages run later on the main thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case MSG_GO_NAVI:
                    // While the engine is not ready the message is dropped, and the tap has no
                    // visible effect.
                    if (HYCApplication.mIsEngineInitSuccess) {
                        launchNavigator();
                    }
                    break;
            }
        }
    };

    private void launchNavigator() {

        // Values are read at tap time and default to 0.0 when absent: the origin is the caller's
        // location and the destination is the parking lot.
        Intent intent = getIntent();
        Double origin_latitude = intent.getDoubleExtra("locLatitude", 0.0);
        Double origin_longitude = intent.getDoubleExtra("locLongitude", 0.0);

        Double end_latitude = intent.getDoubleExtra("latitude", 0.0);
        Double end_longitude = intent.getDoubleExtra("longitude", 0.0);

        String name = intent.getStringExtra("name");
        String locPosition = intent.getStringExtra("locAddress");

        NaviUtil.naviDialog(this,origin_latitude,origin_longitude,locPosition,
                end_latitude,end_longitude,name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both views start the same navigation flow.
            case R.id.ib_navigation:

                handler.sendEmptyMessage(MSG_GO_NAVI);

                break;
            case R.id.ll_address:

                handler.sendEmptyMessage(MSG_GO_NAVI);

                break;
            default:
                break;
        }
    }


}
