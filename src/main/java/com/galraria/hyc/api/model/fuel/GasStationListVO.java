/*
 * Wraps GasStationVO entries in a list that starts empty rather than null.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

public class GasStationListVO extends BaseResponse {
    public ArrayList<GasStationVO> list = new ArrayList<GasStationVO>();
}
