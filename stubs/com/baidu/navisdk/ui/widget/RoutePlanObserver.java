// Stand-in for the Baidu Navigation SDK's RoutePlanObserver: watches route planning for a page and can send the user to download offline data (never needed without an engine).
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {

    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    private final Activity activity;
    private final IJumpToDownloadListener jumpListener;

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
        this.activity = activity;
        this.jumpListener = listener;
    }
}
