/*
 * QR scan screen whose title and tip come from Intent extras. An empty or missing title falls back
 * to "扫一扫", and an empty tip leaves the layout's text as it is. It also shows a notice when the
 * device reports no camera.
 */
package com.galraria.hyc.qr;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.BaseAppCompatActivity;
import com.galraria.hyc.utils.StringUtils;

/**
 * 扫码页：标题和提示语由调用方传入（extras title、tips），没有摄像头时提示无法扫码
 */
public class QRCodeActivity extends BaseAppCompatActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBack();
        String title = getIntent().getStringExtra("title");
        String tips = getIntent().getStringExtra("tips");
        setTitle(StringUtils.isEmpty(title) ? "扫一扫" : title);

        TextView tvTips = (TextView) findViewById(R.id.tv_qr_tips);
        if (!StringUtils.isEmpty(tips)) {
            tvTips.setText(tips);
        }

        TextView tvNoCamera = (TextView) findViewById(R.id.tv_qr_no_camera);
        // FEATURE_CAMERA_ANY is true for a front or back camera, so the notice appears only when
        // neither is present.
        boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        tvNoCamera.setVisibility(hasCamera ? View.GONE : View.VISIBLE);
    }
}
