/*
 * One callback for each Activity lifecycle stage, for objects that need to follow an Activity's
 * state.
 */
package com.galraria.hyc.listener;

import android.os.Bundle;

/**
 * Activity 生命周期回调
 */
public interface LifeCycleListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
