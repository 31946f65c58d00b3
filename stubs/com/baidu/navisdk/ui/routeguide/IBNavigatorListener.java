// Stand-in for the Baidu Navigation SDK's IBNavigatorListener: the events a navigator reports to its activity.
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

public interface IBNavigatorListener {
    void onPageJump(int jumpTiming, Object arg);

    void notifyStartNav();

    void notifyGPSStatusData(int status);

    void notifyLoacteData(LocData data);

    void notifyNmeaData(String data);

    void notifySensorData(SensorData data);

    void notifyViewModeChanged(int viewMode);

    void onYawingRequestStart();

    void onYawingRequestSuccess();
}
