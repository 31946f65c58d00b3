/*
 * Wraps YouqiangStationVO entries in a list created empty. It also holds `maxYouqiangId` and
 * `minYouqiangId` as ints that default to 0.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

public class YouqiangStationListVO extends BaseResponse {
    public ArrayList<YouqiangStationVO> list = new ArrayList<YouqiangStationVO>();
    public int maxYouqiangId;
    public int minYouqiangId;
}
