package com.galraria.hyc.api.model;

/**
 * ADimgList 的列表项(广告图). 现有代码不读它的任何字段.
 */
public class ADImg {
}
