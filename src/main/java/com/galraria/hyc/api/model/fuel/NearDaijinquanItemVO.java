/*
 * Station entry whose text fields default to empty strings and whose `distance` and `stationId`
 * are longs. It has three DaijinquanVO lists, `list`, `nowList` and `storeList`, each created
 * empty so none starts null.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

import java.util.ArrayList;

public class NearDaijinquanItemVO extends BaseResponse {

    public String stationName = "";
    public String address = "";
    public String avatar = "";
    public String pinpai = "";
    public long distance;
    public long stationId;
    public ArrayList<DaijinquanVO> list = new ArrayList<DaijinquanVO>();
    public ArrayList<DaijinquanVO> nowList = new ArrayList<DaijinquanVO>();
    public ArrayList<DaijinquanVO> storeList = new ArrayList<DaijinquanVO>();

}
