/*
 * A static help screen. The layout holds all the content, and onCreate only adds the back button
 * and the title.
 */
package com.galraria.hyc.activitys;

import android.os.Bundle;

import com.galraria.hyc.R;

/**
 * 驾驶员认证第三步的说明页：如何截取网约车平台的司机信息页
 */
public class JietuIntroActivity extends BaseAppCompatActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jietu_intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBack();
        setTitle("如何截图");
    }
}
