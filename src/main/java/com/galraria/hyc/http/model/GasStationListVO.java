/*
 * Wraps gas station entries; the list starts empty, so an absent field gives no entries.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class GasStationListVO extends BaseResponse {
	public ArrayList<GasStationVO> list=new ArrayList<GasStationVO>();
}
