/*
 * Lets the user pick a certification category from three rows. The choice is stored in the
 * DriverCertModel that the host shares with the other steps, and the chosen row is highlighted.
 * The host moves on to step two only once a category is set.
 */
package com.galraria.hyc.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.DriverCertificationActivity;
import com.galraria.hyc.listener.DriverCertListener;

/**
 * 驾驶员认证第一步：选择认证类型（网约车、出租车、面包车），结果写入共用的 DriverCertModel.vehicleCategory
 */
public class DriverCertOneFragment extends BaseFragment implements View.OnClickListener {

    private DriverCertListener listener;

    /**
     * These rows are kept as fields because showCategory recolors them after each choice.
     */
    private LinearLayout llExpress;
    private LinearLayout llTaxi;
    private LinearLayout llVan;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (DriverCertListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement DriverCertListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_cert_one, container, false);
        llExpress = (LinearLayout) view.findViewById(R.id.ll_cert_express);
        llTaxi = (LinearLayout) view.findViewById(R.id.ll_cert_taxi);
        llVan = (LinearLayout) view.findViewById(R.id.ll_cert_van);
        Button btnNextOne = (Button) view.findViewById(R.id.btn_next_one);
        llExpress.setOnClickListener(this);
        llTaxi.setOnClickListener(this);
        llVan.setOnClickListener(this);
        btnNextOne.setOnClickListener(this);
        // Coming back to this step shows the category already stored in the model.
        showCategory();
        return view;
    }

    /**
     * 选中的类型用高亮背景标出
     */
    private void showCategory() {
        String category = listener.getDriverCertModel().vehicleCategory;
        int selectedColor = getResources().getColor(R.color.screens_selected_bg);
        int normalColor = getResources().getColor(android.R.color.white);
        // Only the row whose code matches is highlighted; with no category, all three stay white.
        llExpress.setBackgroundColor("express".equals(category) ? selectedColor : normalColor);
        llTaxi.setBackgroundColor("taxi".equals(category) ? selectedColor : normalColor);
        llVan.setBackgroundColor("van".equals(category) ? selectedColor : normalColor);
    }

    @Override
    public void onClick(View v) {
        // A tap that arrives while the lock is set is dropped, which blocks rapid repeat taps.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.ll_cert_express:
                // Every branch sends the unlock message before doing its own work, so the lock
                // also clears when the next-step check returns early.
                unlockHandler.sendEmptyMessage(1000);
                // Writing to the shared model makes the choice visible to steps two and four.
                listener.getDriverCertModel().vehicleCategory = "express";
                showCategory();
                break;
            case R.id.ll_cert_taxi:
                unlockHandler.sendEmptyMessage(1000);
                listener.getDriverCertModel().vehicleCategory = "taxi";
                showCategory();
                break;
            case R.id.ll_cert_van:
                unlockHandler.sendEmptyMessage(1000);
                listener.getDriverCertModel().vehicleCategory = "van";
                showCategory();
                break;
            case R.id.btn_next_one:
                unlockHandler.sendEmptyMessage(1000);
                // Without a category, the user stays on this step and sees a toast.
                if (listener.getDriverCertModel().vehicleCategory == null) {
                    Toast.makeText(getActivity(), "请选择认证类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The host switches to step two; the chosen category travels in the model, not as
                // an argument.
                listener.setStep(DriverCertificationActivity.STEP_TWO);
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }
}
