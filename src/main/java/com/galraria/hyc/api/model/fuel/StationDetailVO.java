/*
 * Pairs one StationVO with a DaijinquanVO list and a GasVO list from the http model package. Both
 * lists start empty; the station may be null.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;
import com.galraria.hyc.http.model.GasVO;

import java.util.ArrayList;

public class StationDetailVO extends BaseResponse {
    public ArrayList<DaijinquanVO> daijinquanVOList = new ArrayList<DaijinquanVO>();
    public ArrayList<GasVO> gasVOList = new ArrayList<GasVO>();
    public StationVO stationVO;
}
