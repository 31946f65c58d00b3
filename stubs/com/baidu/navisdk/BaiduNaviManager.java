// Stand-in for the Baidu Navigation SDK's BaiduNaviManager: the navigation engine is never initialised here, so it makes no map view and shows no dialog.
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {

    private static BaiduNaviManager instance;

    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    /** The engine is not initialised, so there is no navigation map view: returns null. */
    public MapGLSurfaceView createNMapView(Activity activity) {
        return null;
    }

    public void destroyNMapView() {
        // No navigation map view is ever made, so there is none to destroy.
    }

    public void dismissWaitProgressDialog() {
        // No wait dialog is ever shown without an engine, so there is none to dismiss.
    }
}
