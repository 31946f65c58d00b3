/*
 * One entry of `Detail.carPackageList`: a car type and its package price, both strings.
 */
package com.galraria.hyc.api.model;

import java.io.Serializable;

public class ParkingMonthlyList implements Serializable{
	public String carPackagePrice;
	public String carType;
}
