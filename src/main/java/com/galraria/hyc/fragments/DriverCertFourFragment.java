/*
 * Shows the final certification screen. It reads the status and the shared DriverCertModel from
 * the host activity through DriverCertListener. onCreateView fills in the status, description and
 * type lines, and tapping the finish button closes the host activity.
 */
package com.galraria.hyc.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.listener.DriverCertListener;
import com.galraria.hyc.model.DriverCertModel;

/**
 * 驾驶员认证第四步：显示认证状态（Success 已认证，Handling 审核中）
 */
public class DriverCertFourFragment extends BaseFragment implements View.OnClickListener {

    private DriverCertListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement DriverCertListener; otherwise attaching fails with a
            // ClassCastException.
            listener = (DriverCertListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement DriverCertListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_cert_four, container, false);
        TextView tvStatus = (TextView) view.findViewById(R.id.tv_cert_status);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_cert_desc);
        TextView tvType = (TextView) view.findViewById(R.id.tv_cert_type);
        Button btnFinish = (Button) view.findViewById(R.id.btn_cert_finish);
        btnFinish.setOnClickListener(this);

        // Any status other than "Handling", including null, shows the success text.
        if ("Handling".equals(listener.getStatus())) {
            tvStatus.setText("认证审核中");
            tvDesc.setText("您的认证资料已提交，我们会尽快审核，请耐心等待");
        } else {
            tvStatus.setText("认证成功");
            tvDesc.setText("您已通过专车司机认证");
        }

        // 重新进入时只有 vehicleType（宿主从认证结果里填入的类型），刚提交时用第一步选的类型
        DriverCertModel model = listener.getDriverCertModel();
        // For example, a null category with vehicleType "taxi" shows the taxi label; when neither
        // code is known, the line is hidden.
        String type = typeName(model.vehicleCategory);
        if (type == null) {
            type = typeName(model.vehicleType);
        }
        if (type != null) {
            tvType.setText("认证类型：" + type);
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Maps the three known codes to labels; any other code, or null, yields null.
     */
    private static String typeName(String code) {
        if ("express".equals(code)) {
            return "网约车";
        } else if ("taxi".equals(code)) {
            return "出租车";
        } else if ("van".equals(code)) {
            return "面包车";
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (isClick) {
            return;
        }
        isClick = true;
        // 1000 equals UNLOCK_CLICK, so the lock clears once the handler processes this message.
        unlockHandler.sendEmptyMessage(1000);
        if (v.getId() == R.id.btn_cert_finish) {
            // Closes the host activity rather than moving to another step.
            getActivity().finish();
        }
    }
}
