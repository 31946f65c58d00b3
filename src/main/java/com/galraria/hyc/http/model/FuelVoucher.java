/*
 * Voucher option with original and discounted prices as doubles, a description and a selection
 * flag; not a BaseResponse.
 */
package com.galraria.hyc.http.model;

public class FuelVoucher {
	public double oriPrice;
	public double discountPrice;
	public String desc;
	public boolean isSelected;
}
