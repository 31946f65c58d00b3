/*
 * Bundles one StationVO with three list wrappers, of DaijinquanAccountVO, GasStationVO and
 * YouqiangStationVO. None is pre-created, so absent ones stay null.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

public class AccountStationDaijinquanVO extends BaseResponse {
    public StationVO stationVO;
    public DaijinquanAccountListVO daijinquanAccountListVO;
    public GasStationListVO gasStationListVO;
    public YouqiangStationListVO youqiangStationListVO;
}
