/*
 * Extends the parent application so that one location client passes each fix to whichever single
 * listener was set most recently. It also starts the navigation engine and records success in a
 * static flag that other screens can read. onCreate must call super.onCreate first, because
 * locationClient is read from the parent right after it.
 */
package com.galraria.hyc;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.BaiduNaviManager;
import com.galraria.hyc.application.PasApplication;

/**
 * 当前版本的 Application. 继承旧版的 PasApplication, 两边的 getApplication() 强转都成立;
 * 图片加载、地图 SDK 和定位客户端由 PasApplication.onCreate 建好, 这里共用同一个定位客户端.
 */
public class HYCApplication extends PasApplication {

    /**
     * 导航引擎是否初始化成功
     */
    public static boolean mIsEngineInitSuccess = false;

    /**
     * Null until onCreate has run.
     */
    public LocationClient mLocationClient;
    private OnLocationResultListener onLocationResultListener;

    public interface OnLocationResultListener {
        void onLocationResult(BDLocation location);
    }

    /**
     * 同一时间只回调最后设置的监听
     */
    public void setOnLocationResultListener(OnLocationResultListener listener) {
        this.onLocationResultListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is valid only after super.onCreate above has returned.
        mLocationClient = locationClient;
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // When no listener is set, the fix is dropped, and nothing keeps it for a listener
                // set later.
                if (onLocationResultListener != null) {
                    onLocationResultListener.onLocationResult(location);
                }
            }
        });
        // 启动导航引擎，引擎就绪后停车场详情才能导航
        BaiduNaviManager.getInstance().initEngine(this, new BaiduNaviManager.NaviEngineInitListener() {
            @Override
            public void engineInitSuccess() {
                // Nothing in this file sets the flag back to false, so once true it stays true for
                // the process.
                mIsEngineInitSuccess = true;
            }
        });
    }
}
