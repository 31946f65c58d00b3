/*
 * Server response giving total points, two point flags and an exchange description.
 */
package com.galraria.hyc.http.model;

public class PointExchangeDetailVO extends BaseResponse{
	public int totalPoint;
	public boolean pointEnabled;
	public boolean pointUseEnabled;
	public String pointExchangeDes;
}
