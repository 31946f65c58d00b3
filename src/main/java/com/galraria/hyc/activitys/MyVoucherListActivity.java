/*
 * Shows the user's vouchers under two tab headers, fuel and parking, with one list fragment at a
 * time in content_frame. onCreate restores the mode and fragment after recreation or falls back to
 * fuel mode, then does two things: it posts message 200 so mHandler restyles the headers, and it
 * places the fragment. Tab clicks update voucherMode, post the same message and may swap the
 * fragment. onSaveInstanceState stores the mode and fragment that onCreate reads back. Each click
 * sets the inherited isClick flag, and every branch of onClick sends message 1000 to
 * unlockHandler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.fragments.MyFuelVoucherListFragment;

/**
 * 我的卡券界面
 */
public class MyVoucherListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    RelativeLayout rlFuel;
    TextView tvFuel;
    View vFuel;
    RelativeLayout rlParking;
    TextView tvParking;
    View vParking;
    Button btBack;
    TextView tvFuelVoucher;

    /**
     * Holds one of the two mode constants; the same string is used as the fragment tag and the
     * back stack name. It stays empty until onCreate assigns it.
     */
    private String voucherMode = "";
    private static final String MENU_MODE_FUEL = "nearVoucher";
    private static final String MENU_MODE_PARKING = "commonVoucher";
    private Fragment mVoucherContent;

    /**
     * For message 200 with a String obj, the matching header is set to the selected color at size
     * 19 with its underline VISIBLE, and the other gets size 13 with its underline INVISIBLE, so
     * it still takes layout space. Any other obj or mode string leaves the headers unchanged.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    if (msg.obj != null && msg.obj instanceof String) {
                        String mode = (String) msg.obj;
                        ColorStateList selColor = getResources().getColorStateList(R.color.jinchise);
                        ColorStateList noSelColor = getResources().getColorStateList(R.color.danchijinse);
                        if (MENU_MODE_FUEL.equals(mode)) {
                            tvFuel.setTextColor(selColor);
                            tvFuel.setTextSize(19);
                            vFuel.setVisibility(View.VISIBLE);
                            tvParking.setTextColor(noSelColor);
                            tvParking.setTextSize(13);
                            vParking.setVisibility(View.INVISIBLE);
                        } else if (MENU_MODE_PARKING.equals(mode)) {
                            tvFuel.setTextColor(noSelColor);
                            tvFuel.setTextSize(13);
                            vFuel.setVisibility(View.INVISIBLE);
                            tvParking.setTextColor(selColor);
                            tvParking.setTextSize(19);
                            vParking.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_voucher_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this call comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Fills the view fields through MyVoucherListActivity_ViewBinding; the listener calls
        // below need them to be non-null.
        ButterKnife.bind(this);

        rlFuel.setOnClickListener(this);
        rlParking.setOnClickListener(this);
        tvFuelVoucher.setOnClickListener(this);


        btBack.setOnClickListener(this);

        if (savedInstanceState != null) {
            voucherMode = savedInstanceState.getString("voucherMode");
            mVoucherContent = getSupportFragmentManager().getFragment(savedInstanceState, "mVoucherContent");
        }

        // The mode and the fragment are only reused as a pair. For example, a saved mode with no
        // saved fragment still resets both to fuel.
        if (mVoucherContent == null || TextUtils.isEmpty(voucherMode)) {
            voucherMode = MENU_MODE_FUEL;
            mVoucherContent = new MyFuelVoucherListFragment();
        }

        // The message is handled later on the main looper, after onCreate returns and the views
        // are bound.
        mHandler.obtainMessage(200, voucherMode).sendToTarget();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The mode string becomes the tag, so a later findFragmentByTag in onClick can locate this
        // fragment.
        transaction.replace(R.id.content_frame, mVoucherContent, voucherMode);
        transaction.addToBackStack(voucherMode);
        // commitAllowingStateLoss does not throw if state was already saved; the trade-off is that
        // this transaction may be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves only a complete pair, which matches the check in onCreate.
        if (!TextUtils.isEmpty(voucherMode) && mVoucherContent != null) {
            outState.putString("voucherMode", voucherMode);
            getSupportFragmentManager().putFragment(outState, "mVoucherContent", mVoucherContent);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so back stack entries added by tab switches are never popped one at a
        // time.
        this.finish();
    }

    @Override
    public void onClick(View v) {

        // Ignores clicks while isClick is set.
        if (isClick) {
            return;
        }
        isClick = true;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {

            case R.id.bt_back:
                this.finish();
                unlockHandler.sendEmptyMessage(1000);
                break;
            case R.id.rl_fuel:
                voucherMode = MENU_MODE_FUEL;
                mHandler.obtainMessage(200, voucherMode).sendToTarget();
                // When the current fragment is already a MyFuelVoucherListFragment, only the
                // headers change and no transaction runs.
                if (mVoucherContent instanceof MyFuelVoucherListFragment) {
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    // Reuses a fragment the manager still holds under this tag; otherwise a new
                    // one is created.
                    mVoucherContent = fragmentManager.findFragmentByTag(MENU_MODE_FUEL);
                    if (mVoucherContent == null) {
                        mVoucherContent = new MyFuelVoucherListFragment();
                    }
                    transaction.replace(R.id.content_frame, mVoucherContent, MENU_MODE_FUEL);
                    transaction.addToBackStack(voucherMode);
                    transaction.commitAllowingStateLoss();
                    unlockHandler.sendEmptyMessage(1000);
                }
                break;
            case R.id.rl_parking:
                //我的停车券页面
                voucherMode = MENU_MODE_PARKING;
                // The headers switch to parking styling even when the fragment is kept.
                mHandler.obtainMessage(200, voucherMode).sendToTarget();
                if (mVoucherContent instanceof MyFuelVoucherListFragment) {
                    unlockHandler.sendEmptyMessage(1000);
                } else {
                    mVoucherContent = fragmentManager.findFragmentByTag(MENU_MODE_PARKING);
                    if (mVoucherContent == null) {
                        mVoucherContent = new MyFuelVoucherListFragment();
                    }
                    transaction.replace(R.id.content_frame, mVoucherContent, MENU_MODE_PARKING);
                    transaction.addToBackStack(voucherMode);
                    transaction.commitAllowingStateLoss();
                    unlockHandler.sendEmptyMessage(1000);
                }
                break;

            case R.id.tv_fuel_voucher_purchase:
                //进入购买记录页面
                unlockHandler.sendEmptyMessage(1000);

                // The 1000 message is sent before the purchase record screen starts.
                Intent intent = new Intent(this, MyFuelVoucherPurchaseRecordListActivity.class);
                startActivity(intent);

                break;
            default:
                // Unknown ids also send 1000, so every path through onClick sends it.
                unlockHandler.sendEmptyMessage(1000);
        }
    }
}
