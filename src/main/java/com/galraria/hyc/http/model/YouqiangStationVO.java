/*
 * Links a youqiang id to a station and gas type, with a QR code source, an enabled flag and
 * timestamps.
 */
package com.galraria.hyc.http.model;

public class YouqiangStationVO extends BaseResponse {
    public long id;
    public long youqiangId;
    public long stationId;
    public String gasType;
    public String qrcodeSrc;
    public boolean enabled;
    public String created;
    public String modified;
}
