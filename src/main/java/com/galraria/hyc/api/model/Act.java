package com.galraria.hyc.api.model;

/**
 * 活动列表的一项: id, 活动类型 baseType 和活动图片地址 img.
 */
public class Act {
	public String id;
	public String baseType;
	public String img;
}
