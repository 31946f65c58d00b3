/*
 * Gas entry whose name and price are both strings, unlike the long price in GasStationVO.
 */
package com.galraria.hyc.http.model;

public class GasVO extends BaseResponse {
	public String name;
	public String price;
}
