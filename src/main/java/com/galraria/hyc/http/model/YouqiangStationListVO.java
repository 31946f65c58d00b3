/*
 * Response with YouqiangStationVO entries, initialised to empty, plus minimum and maximum youqiang
 * ids.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class YouqiangStationListVO extends BaseResponse{
    public ArrayList<YouqiangStationVO> list = new ArrayList<>();
    public int minYouqiangId;
    public int maxYouqiangId;
}
