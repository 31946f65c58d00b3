/*
 * Shows the user agreement: a back button, a fixed title, and the agreement text copied from a
 * string resource into the bound text view.
 */
package com.galraria.hyc.activitys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.galraria.hyc.R;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseAppCompatActivity {

    @BindView(R.id.tv_protocol)
    TextView tv_protocol;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBack();
        setTitle("用户协议");
        tv_protocol.setText(R.string.user_protocol);
    }
}
