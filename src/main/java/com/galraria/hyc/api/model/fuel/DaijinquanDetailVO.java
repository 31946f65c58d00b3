/*
 * Holds one DaijinquanVO with station name, avatar, address and distance text, a count, and a
 * further DaijinquanVO list. That list starts empty rather than null.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

public class DaijinquanDetailVO extends BaseResponse {
    public String stationName;
    public String avatar;
    public String address;
    public String distance;
    public int daijinquanCount;
    public ArrayList<DaijinquanVO> otherDaijinquanList = new ArrayList<DaijinquanVO>();
    public DaijinquanVO daijinquanVO;
}
