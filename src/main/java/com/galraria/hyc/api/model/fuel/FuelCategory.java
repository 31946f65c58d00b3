/*
 * Fuel entry with a name, a double `price` and a `gasType` string.
 */
package com.galraria.hyc.api.model.fuel;

public class FuelCategory {
	public String name;
	public double price;
	//92,95
	public String gasType;
}
