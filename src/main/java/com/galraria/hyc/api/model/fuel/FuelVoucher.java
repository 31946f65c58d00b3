package com.galraria.hyc.api.model.fuel;

/**
 * Built on the client, with doubles for the prices.
 */
public class FuelVoucher {
	/* 用户自己创建的代金券 */
    public double discountPrice;// 优惠价
	public double oriPrice;//原价
	public String desc;//描述
	public boolean isSelected;
}
