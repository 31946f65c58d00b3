/*
 * Red packet account record: ids, mobile, an int price, a validity window and status held as
 * strings, and a linked jiayou order id.
 */
package com.galraria.hyc.http.model;

public class RedPacketAccountVO extends BaseResponse {
    public long redPacketAccountId;
    public long accountId;
    public String mobile;
    public int price;
    public String validStartDate;
    public String validEndDate;
    public String status;
    public long jiayouOrderId;
    public String created;
    public String modified;
}
