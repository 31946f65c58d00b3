/*
 * Collects the phone number, vehicle type and plate for certification. The form is prefilled from
 * the shared DriverCertModel, and the type is picked through an action sheet. The next button
 * validates the three inputs, writes them back to the model and moves the host to step three.
 */
package com.galraria.hyc.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.DriverCertificationActivity;
import com.galraria.hyc.listener.DriverCertListener;
import com.galraria.hyc.utils.PhoneNumTools;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.view.dialog.ActionSheetDialog;

import java.util.Locale;

/**
 * 驾驶员认证第二步：手机号、车辆类型和车牌号，写入共用的 DriverCertModel
 */
public class DriverCertTwoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before it runs.
     */
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.ll_car_select)
    LinearLayout llCarSelect;
    @BindView(R.id.tv_car_type)
    TextView tvCarType;
    @BindView(R.id.et_car_num)
    EditText etCarNum;
    @BindView(R.id.btn_next_two)
    Button btnNextTwo;

    private DriverCertListener listener;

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
        View view = inflater.inflate(R.layout.fragment_driver_cert_two, container, false);
        // Binding has to come before the listeners are set, because the fields are null until it
        // runs.
        ButterKnife.bind(this, view);
        llCarSelect.setOnClickListener(this);
        btnNextTwo.setOnClickListener(this);

        // 已填过的值优先，手机号默认取登录手机号
        String phone = listener.getDriverCertModel().phone;
        if (phone == null) {
            phone = PreferencesUtils.getString(getActivity(), "LOGIN_NAME");
        }
        etPhone.setText(phone);
        etCarNum.setText(listener.getDriverCertModel().carNum);
        showCarType();
        return view;
    }

    /**
     * Uses the same codes as step one; with no category, the label reads as a prompt to choose.
     */
    private void showCarType() {
        String category = listener.getDriverCertModel().vehicleCategory;
        if ("express".equals(category)) {
            tvCarType.setText("网约车");
        } else if ("taxi".equals(category)) {
            tvCarType.setText("出租车");
        } else if ("van".equals(category)) {
            tvCarType.setText("面包车");
        } else {
            tvCarType.setText("请选择");
        }
    }

    private void selectCarType() {
        new ActionSheetDialog(getActivity()).builder().setCancelable(true)
                .addSheetItem("网约车", ActionSheetDialog.SheetItemColor.Blue, carTypeListener("express"))
                .addSheetItem("出租车", ActionSheetDialog.SheetItemColor.Blue, carTypeListener("taxi"))
                .addSheetItem("面包车", ActionSheetDialog.SheetItemColor.Blue, carTypeListener("van"))
                .show();
    }

    /**
     * Each sheet item gets its own listener tied to one code; the index the dialog passes in is
     * not used.
     */
    private ActionSheetDialog.OnSheetItemClickListener carTypeListener(final String category) {
        return new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Changing the type here also changes the category that step one shows, since both
                // read the same model field.
                listener.getDriverCertModel().vehicleCategory = category;
                showCarType();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.ll_car_select:
                unlockHandler.sendEmptyMessage(1000);
                selectCarType();
                break;
            case R.id.btn_next_two:
                unlockHandler.sendEmptyMessage(1000);
                String phone = etPhone.getText().toString().trim();
                // Locale.US keeps the case mapping independent of the device language; for
                // example, "  ab123 " becomes "AB123".
                String carNum = etCarNum.getText().toString().trim().toUpperCase(Locale.US);
                // The checks run in the order phone, type, plate; the first failure shows a toast
                // and returns before anything is written.
                if (!PhoneNumTools.isMobileNO(phone)) {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener.getDriverCertModel().vehicleCategory == null) {
                    Toast.makeText(getActivity(), "请选择车辆类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A plate made only of spaces becomes empty after trim and is rejected.
                if (carNum.length() == 0) {
                    Toast.makeText(getActivity(), "请输入车牌号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The model is updated only after all three checks pass.
                listener.getDriverCertModel().phone = phone;
                listener.getDriverCertModel().carNum = carNum;
                // 出租车、面包车没有网约车平台，车辆类型即认证类型；网约车的平台在第三步选
                if (!"express".equals(listener.getDriverCertModel().vehicleCategory)) {
                    // For "express", vehicleType is left as it was.
                    listener.getDriverCertModel().vehicleType = listener.getDriverCertModel().vehicleCategory;
                }
                // The values reach step three through the model, not as arguments.
                listener.setStep(DriverCertificationActivity.STEP_THREE);
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }
}
