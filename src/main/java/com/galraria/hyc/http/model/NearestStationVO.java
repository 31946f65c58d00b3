/*
 * Holds the nearest station and whether a cooperative station exists; the no-arg constructor sets
 * nothing.
 */
package com.galraria.hyc.http.model;

public class NearestStationVO extends BaseResponse {
	public StationVO stationVO;
	public boolean hasCooperativeStation;
	
	public NearestStationVO(){
	}
}
