/*
 * Details for one daijinquan with station name, address, avatar and distance, a count, and other
 * daijinquan in a list that starts empty.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class DaijinquanDetailVO extends BaseResponse {
	public String stationName;
	public String address;
	public String avatar;
	public String distance;
	public DaijinquanVO daijinquanVO;
	public int daijinquanCount;
	public ArrayList<DaijinquanVO> otherDaijinquanList=new ArrayList<DaijinquanVO>();
}
