/*
 * Lets a child page toggle its host's city button and report the chosen city.
 */
package com.galraria.hyc.listener;

import com.galraria.hyc.model.CityInfo;

/**
 * 代金券列表的子页面通知宿主：是否显示城市按钮，以及当前城市
 */
public interface CityDisplayListener {

    void display(boolean showCity);

    void displayCityInfo(CityInfo cityInfo);
}
