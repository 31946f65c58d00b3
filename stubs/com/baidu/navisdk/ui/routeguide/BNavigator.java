// Stand-in for the Baidu Navigation SDK's BNavigator: the navigation engine is not initialised, so starting guidance reports a failed route plan and the page leaves.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNavigator {

    // onPageJump timings, as in the SDK.
    private static final int PAGE_JUMP_WHEN_GUIDE_END = 1;
    private static final int PAGE_JUMP_WHEN_ROUTE_PLAN_FAIL = 2;

    private static BNavigator instance;

    private IBNavigatorListener listener;

    public static synchronized BNavigator getInstance() {
        if (instance == null) {
            instance = new BNavigator();
        }
        return instance;
    }

    public static synchronized void destory() {
        instance = null;
    }

    /** The navigation page's root view; without an engine it holds nothing. */
    public View init(Activity activity, Bundle extras, MapGLSurfaceView mapView) {
        return new FrameLayout(activity);
    }

    public void setListener(IBNavigatorListener listener) {
        this.listener = listener;
    }

    /** No engine, so no route can be planned: the listener hears the route plan failed. */
    public void startNav() {
        if (listener != null) {
            listener.onPageJump(PAGE_JUMP_WHEN_ROUTE_PLAN_FAIL, null);
        }
    }

    /** Back ends guidance. */
    public void onBackPressed() {
        if (listener != null) {
            listener.onPageJump(PAGE_JUMP_WHEN_GUIDE_END, null);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // No guidance view is running, so there is nothing to lay out again.
    }

    public void pause() {
        // No guidance is running, so there is nothing to pause.
    }

    public void resume() {
        // No guidance is running, so there is nothing to resume.
    }
}
