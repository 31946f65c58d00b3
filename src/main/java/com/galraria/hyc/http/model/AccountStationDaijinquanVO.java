/*
 * Response bundling a station, merchant discounts, gas and youqiang lists, red packet and voucher
 * accounts, points and red packet limits.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class AccountStationDaijinquanVO extends BaseResponse {
	public UserDiscountVO userDiscountVO;
	/**
	 * Starts empty, so the list can be iterated even when the JSON omits it; Gson replaces it when
	 * present.
	 */
	public ArrayList<MerchantDiscountVO> merchantDiscountListVO=new ArrayList<MerchantDiscountVO>();
	public StationVO stationVO;
	public GasStationListVO gasStationListVO;

	public YouqiangStationListVO youqiangStationListVO;
	public RedPacketAccountListVO redPacketAccountListVO;
	public DaijinquanAccountListVO daijinquanAccountListVO;//实际支付优惠券列表
	public long haveUsedRedPacketOrderCount;//是否使用过红包
	public int totalPoint;
	public int orderCountLimitOfRedPacket;
	public long orderPriceLimitOfRedPacket;
	public boolean appRedPacketOpen;
	public boolean invoiceOpen;
}
