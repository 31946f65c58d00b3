/*
 * Nearby station entry with name, address, avatar, distance, id and pinpai plus three voucher
 * lists; strings and lists start empty, so omitted fields don't surface as null.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class NearDaijinquanItemVO extends BaseResponse {
    public String stationName="";
    public String address="";
    public String avatar="";
    public long distance;
    public long stationId;
    public String pinpai="";
    public ArrayList<DaijinquanVO> list=new ArrayList<DaijinquanVO>();
    public ArrayList<DaijinquanVO> nowList=new ArrayList<DaijinquanVO>();
    public ArrayList<DaijinquanVO> storeList=new ArrayList<DaijinquanVO>();
}
