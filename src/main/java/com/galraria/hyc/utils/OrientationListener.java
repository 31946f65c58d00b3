/*
 * Registers itself with the system orientation sensor between start() and stop(). It reports a new
 * heading only when the heading moves at least 1 degree from the last reported one.
 */
package com.galraria.hyc.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：start 后每当手机朝向（绕竖轴，顺时针 0-360 度，0 为正北）变化至少 1 度，
 * 就把新的角度交给 OnOrientationListener；stop 后不再监听。设备没有方向传感器时什么也不报。
 */
public class OrientationListener implements SensorEventListener {

    public interface OnOrientationListener {
        /**
         * x is the raw azimuth value from the sensor event.
         */
        void onOrientationChanged(float x);
    }

    private final SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;
    /**
     * NaN means nothing has been reported yet, so the first reading is always passed on.
     */
    private float lastX = Float.NaN;

    public OrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        mOnOrientationListener = onOrientationListener;
    }

    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            // SENSOR_DELAY_UI is the rate meant for user interface updates. Calling start twice
            // registers this same listener again without creating a second object.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // Removes this listener from every sensor it was registered for. lastX is kept, so after a
        // restart the 1-degree threshold is measured from the last heading reported before the
        // stop.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[SensorManager.DATA_X];
        // The difference is not wrapped around 360. Moving from 359.5 to 0.3 counts as a
        // 359.2-degree change and is reported.
        if (Float.isNaN(lastX) || Math.abs(x - lastX) >= 1.0f) {
            // lastX is updated even when no listener is set, so setting one later will not receive
            // a stale first value.
            lastX = x;
            if (mOnOrientationListener != null) {
                mOnOrientationListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 只关心角度本身，精度变化不用处理
    }
}
