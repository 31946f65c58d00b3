/*
 * Car-park record read by Gson and Serializable, so it can travel in an Intent or Bundle. Several
 * JSON keys differ from the field names, and their spellings, including surplusParkingPalce, must
 * match the incoming data exactly.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Parking implements Serializable {
	@SerializedName("parkingDetailAddress")
	public String address;

	@SerializedName("surplusParkingPalce")
	public int parkingSpace;

	@SerializedName("IndoorOrOutdoorSign")
	public int parkingType;

	public String parkingCode;

	public double latitude;

	public double longitude;

	public String parkingName;

	@SerializedName("parkingPlaceCount")
	public int parkingCount;

	public String alias;
	
	public String freeParking;
	
	public String fee;
	
	public int ruleType;
}
