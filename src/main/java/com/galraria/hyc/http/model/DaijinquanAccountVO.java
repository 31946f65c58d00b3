/*
 * Daijinquan account entry with ids, mianzhi, place and gas values, validity dates, station and
 * city names, and shengyu and xuzhifu amounts; strings start empty rather than null.
 */
package com.galraria.hyc.http.model;

public class DaijinquanAccountVO extends BaseResponse {
	public long id;
	public long accountId;
	public long daijinquanId;
	public long daijinquanOrderId;
	public long mianzhi;
	public String placeType="";
	public String placeValue="";
	public String gasValue="";
	public long usage;
	public String status="";
	
	public String validStartDate="";
	public String validEndDate="";
	public String created="";
	public String modified="";
	public String gasValueName="";
	public String stationName="";
	public String pinpai="";
	public String cityName="";
	public long shengyu;
	public long xuzhifu;

	/**
	 * Defaults to false when the JSON has no isSelected field.
	 */
	public boolean isSelected;
}
