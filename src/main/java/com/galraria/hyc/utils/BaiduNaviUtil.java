package com.galraria.hyc.utils;

/**
 * 导航
 */
public class BaiduNaviUtil {
}
