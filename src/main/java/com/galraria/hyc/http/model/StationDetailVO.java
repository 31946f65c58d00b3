/*
 * Station detail response bundling the station, its daijinquan, gas and merchant discount lists
 * and total points.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class StationDetailVO extends BaseResponse {
	public StationVO stationVO;
	public ArrayList<DaijinquanVO> daijinquanVOList = new ArrayList<>();
	public int totalPoint;
	public ArrayList<GasVO> gasVOList = new ArrayList<>();
	public ArrayList<MerchantDiscountVO> merchantDiscountVOList = new ArrayList<>();
}
