/*
 * Links a station id to a gas type, its name, a long price and timestamps.
 */
package com.galraria.hyc.http.model;

public class GasStationVO extends BaseResponse {
	public  long id;
	public  long stationId;
	public  String gasType;
	public  String gasTypeName;
	public  long price;
	public  String created;
	public  String modified;
}
