/*
 * Hosts the payment fragment and passes it the station id taken from the intent. The fragment
 * closes this host by calling back() through the listener interface.
 */
package com.galraria.hyc.activitys;

import android.os.Bundle;

import com.galraria.hyc.R;
import com.galraria.hyc.fragments.FuelChargingFragment;
import com.galraria.hyc.listener.OneKeyFuelChargingMainListener;

/**
 * 在油站详情里选“手动加油”后进入的付款页；页面内容由 FuelChargingFragment 提供。
 * Extras: fuelStId（油站 id）
 */
public class FuelChargingActivity extends BaseAppCompatActivity implements OneKeyFuelChargingMainListener {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuel_charging;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时 FragmentManager 会恢复已有的页面
        if (savedInstanceState == null) {
            FuelChargingFragment fragment = new FuelChargingFragment();
            Bundle arguments = new Bundle();
            // A missing fuelStId extra reaches the fragment as 0L.
            arguments.putLong("fuelStId", getIntent().getLongExtra("fuelStId", 0L));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment, "fuelCharging")
                    .commit();
        }
    }

    @Override
    public void back() {
        // back() may be called more than once. Once the activity is finishing, later calls do
        // nothing.
        if (!isFinishing()) {
            finish();
        }
    }
}
