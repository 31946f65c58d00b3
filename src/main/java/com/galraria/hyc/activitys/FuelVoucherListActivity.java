/*
 * Shows fuel vouchers in one of two tabs, a nearby list and a common list, each a fragment placed
 * in R.id.content_frame. The mode string serves as the tab id, the fragment tag and the back-stack
 * name, and it is saved and restored together with the current fragment across recreation. View
 * updates go through mHandler: message 200 highlights a tab, 201 shows or hides the city selector,
 * and 202 writes cityInfo.cityName onto the city button. The common fragment reports through the
 * CityDisplayListener callbacks, and the city picker's result is pushed back into it.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.fragments.FuelVoucherListCommonFragment;
import com.galraria.hyc.fragments.FuelVoucherListNearbyFragment;
import com.galraria.hyc.listener.CityDisplayListener;
import com.galraria.hyc.model.CityInfo;

/**
 * 代金券列表页
 *
 */
public class FuelVoucherListActivity extends BaseAppCompatActivity implements View.OnClickListener, CityDisplayListener {
    /**
     * Mode values double as fragment tags, so findFragmentByTag in onClick can find the fragment
     * previously added for a tab.
     */
    private final static String MENU_MODE_NEAR = "nearVoucher";
    private final static String MENU_MODE_COMMON = "commonVoucher";
    /**
     * Empty until onCreate picks a mode; an empty value after restore makes onCreate fall back to
     * the nearby tab.
     */
    private String voucherMode = "";

    private RelativeLayout rlNearby;
    private TextView tvNearby;
    private View vNearby;
    private RelativeLayout rlCommon;
    private TextView tvCommon;
    private View vCommon;
    private Button btBack;
    private Button btCity;
    private LinearLayout llCity;

    /**
     * Fragment currently placed in content_frame; onActivityResult casts it to
     * FuelVoucherListCommonFragment.
     */
    private Fragment mVoucherContent;

    /**
     * Last city received from the picker or from displayCityInfo; message 202 reads its cityName,
     * so it must be set before 202 is sent.
     */
    private CityInfo cityInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuel_voucher_list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, hence before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_voucher_list);
        initViews();

        // The tab is restored only when both the mode and the saved fragment come back; if either
        // is missing, the nearby tab is shown instead.
        if (savedInstanceState != null) {
            voucherMode = savedInstanceState.getString("voucherMode");
            mVoucherContent = getSupportFragmentManager().getFragment(savedInstanceState, "mVoucherContent");
        }

        if (mVoucherContent == null || TextUtils.isEmpty(voucherMode)) {
            mVoucherContent = new FuelVoucherListNearbyFragment();
            voucherMode = MENU_MODE_NEAR;
        }

        // Posted rather than applied directly, so the tab highlight is set on a later pass of the
        // main looper, after initViews has found the text views.
        mHandler.obtainMessage(200, voucherMode).sendToTarget();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, mVoucherContent, voucherMode);
        transaction.addToBackStack(voucherMode);
        // commitAllowingStateLoss does not throw if the state has already been saved, but the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no fragment is set, which sends the next onCreate to the nearby
        // default.
        if (!TextUtils.isEmpty(voucherMode) && mVoucherContent != null) {
            outState.putString("voucherMode", voucherMode);
            getSupportFragmentManager().putFragment(outState, "mVoucherContent", mVoucherContent);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once instead of popping the fragment back stack, so the entries added by
        // addToBackStack are never unwound with the back key.
        finish();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rlNearby = (RelativeLayout) findViewById(R.id.rl_nearby);
        rlNearby.setOnClickListener(this);
        tvNearby = (TextView) findViewById(R.id.tv_nearby);
        vNearby = findViewById(R.id.v_nearby);
        rlCommon = (RelativeLayout) findViewById(R.id.rl_common);
        rlCommon.setOnClickListener(this);
        tvCommon = (TextView) findViewById(R.id.tv_common);
        vCommon = findViewById(R.id.v_common);

        llCity = (LinearLayout) findViewById(R.id.ll_city_select);
        llCity.setOnClickListener(this);
        btCity = (Button) findViewById(R.id.bt_city);
        btCity.setOnClickListener(this);

        btBack = (Button) findViewById(R.id.bt_back);
        btBack.setOnClickListener(this);
    }

    /**
     * Bound to the looper of the thread that builds the activity, so each view change below runs
     * there, whatever code posted it.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                // A non-String obj is ignored, and an unknown mode string changes nothing either.
                if (msg.obj != null && (msg.obj instanceof String)) {
                    String mode = (String) msg.obj;

                    ColorStateList csl = getResources()
                            .getColorStateList(R.color.jinchise);
                    ColorStateList csl1 = getResources()
                            .getColorStateList(R.color.danchijinse);
                    // The selected tab gets R.color.jinchise at 19sp with its underline visible;
                    // the other gets R.color.danchijinse at 15sp with its underline INVISIBLE,
                    // which keeps the underline's space in the layout.
                    if (MENU_MODE_NEAR.equals(mode)) {
                        tvNearby.setTextColor(csl);
                        tvNearby.setTextSize(19);
                        vNearby.setVisibility(View.VISIBLE);

                        tvCommon.setTextColor(csl1);
                        tvCommon.setTextSize(15);
                        vCommon.setVisibility(View.INVISIBLE);
                    } else if (MENU_MODE_COMMON.equals(mode)) {
                        tvNearby.setTextColor(csl1);
                        tvNearby.setTextSize(15);
                        vNearby.setVisibility(View.INVISIBLE);

                        tvCommon.setTextColor(csl);
                        tvCommon.setTextSize(19);
                        vCommon.setVisibility(View.VISIBLE);
                    }
                }
            } else if (msg.what == 201) {
                // obj must be a Boolean; it is unboxed here, so a null obj would throw.
                if ((boolean) msg.obj) {
                    llCity.setVisibility(View.VISIBLE);
                } else {
                    llCity.setVisibility(View.GONE);
                }

            } else if (msg.what == 202) {
                // Needs cityInfo to be set already; both senders of 202 assign it first.
                btCity.setText(cityInfo.cityName);
            }
        }
    };

    /**
     * 页面元素点击响应
     */
    @Override
    public void onClick(View v) {
        // While isClick is set, clicks are dropped. Every exit path below, including ids no case
        // matches, sends message 1000 to unlockHandler.
        if (isClick) {
            return;
        }
        isClick = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                unlockHandler.sendEmptyMessage(1000);
                return;
            case R.id.bt_city:
                // The city picker opens only on the common tab; on the nearby tab the click falls
                // through to the final unlock. Request code 301 is matched in onActivityResult.
                if (mVoucherContent != null && mVoucherContent instanceof FuelVoucherListCommonFragment) {

                    Intent intent = new Intent();
                    intent.setClass(this, CitySelectActivity.class);
                    startActivityForResult(intent, 301);
                    unlockHandler.sendEmptyMessage(1000);
                    return;
                }
                break;
            case R.id.rl_nearby:
                voucherMode = MENU_MODE_NEAR;
                // The highlight is updated even when this tab is already showing; in that case
                // break skips the transaction.
                mHandler.obtainMessage(200, voucherMode).sendToTarget();

                if (mVoucherContent instanceof FuelVoucherListNearbyFragment) {
                    break;
                }
                // Reuses a fragment the manager still holds under this tag, such as one on the
                // back stack, and creates a new one only if none exists.
                mVoucherContent = fragmentManager.findFragmentByTag(voucherMode);
                if (mVoucherContent == null) {
                    mVoucherContent = new FuelVoucherListNearbyFragment();// 附近代金券列表
                }
                // Execute a transaction, replacing any existing fragment
                // with this one inside the frame.
                transaction.replace(R.id.content_frame, mVoucherContent, voucherMode);
                transaction.addToBackStack(voucherMode);
                transaction.commitAllowingStateLoss();
                unlockHandler.sendEmptyMessage(1000);
                return;
            case R.id.rl_common:
                voucherMode = MENU_MODE_COMMON;
                mHandler.obtainMessage(200, voucherMode).sendToTarget();

                if (mVoucherContent instanceof FuelVoucherListCommonFragment) {
                    break;
                }

                mVoucherContent = fragmentManager.findFragmentByTag(voucherMode);
                if (mVoucherContent == null) {
                    mVoucherContent = new FuelVoucherListCommonFragment();
                }
                // Execute a transaction, replacing any existing fragment
                // with this one inside the frame.
                transaction.replace(R.id.content_frame, mVoucherContent, voucherMode);
                transaction.addToBackStack(voucherMode);
                transaction.commitAllowingStateLoss();
                unlockHandler.sendEmptyMessage(1000);
                return;
        }
        unlockHandler.sendEmptyMessage(1000);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The cast below holds because request 301 is only started while
        // mVoucherContent is the common fragment. data is read without a null check, so a success
        // result must carry the cityInfo extra.
        if (resultCode == -1 && requestCode == 301) {   // 成功选择城市
            cityInfo = data.getParcelableExtra("cityInfo");
            ((FuelVoucherListCommonFragment) mVoucherContent).setCityInfo(cityInfo);
            mHandler.sendEmptyMessage(202);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void display(boolean showCity) {
        if (llCity != null) {
            // Skipped while initViews has not yet run, since llCity would then be null; the
            // Boolean rides in msg.obj for case 201.
            Message msg = Message.obtain();
            msg.what = 201;
            msg.obj = showCity;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void displayCityInfo(CityInfo cityInfo) {
        // A null city is ignored, and the button keeps its previous text.
        if (cityInfo != null) {
            this.cityInfo = cityInfo;
            mHandler.sendEmptyMessage(202);
        }

    }
}
