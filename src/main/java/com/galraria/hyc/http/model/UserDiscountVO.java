/*
 * Per-station user discount record with type, value and description as strings, an enabled flag
 * and timestamps.
 */
package com.galraria.hyc.http.model;

public class UserDiscountVO extends BaseResponse {
    public long userDiscountId;
    public long stationId;
    public String type;
    public String value;
    public String des;
    public boolean enabled;
    public String created;
    public String modified;
}
