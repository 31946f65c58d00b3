// Stand-in for the Baidu Navigation SDK's BaiduNaviManager: starting the engine reports it ready, as there is nothing to load; it makes no navigation map view and shows no dialog.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {

    private static BaiduNaviManager instance;

    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    /** Hears when the navigation engine is ready. */
    public interface NaviEngineInitListener {
        void engineInitSuccess();
    }

    /** Starts the engine; the listener hears it is ready on the main thread, as the SDK reports it. */
    public void initEngine(Context context, final NaviEngineInitListener listener) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.engineInitSuccess();
            }
        });
    }

    /** Nothing here draws a navigation map, so there is no navigation map view: returns null. */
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
