package com.galraria.hyc.listener;

/**
 * 一键加油宿主提供给所承载页面的回调
 */
public interface OneKeyFuelChargingMainListener {

    /**
     * 关闭宿主页面
     */
    void back();
}
