/*
 * Fuel entry with a double price, name and gas type; unlike most models here it does not extend
 * BaseResponse.
 */
package com.galraria.hyc.http.model;

public class FuelCategory {
	public double price;
	public String name;
	public String gasType;
}
