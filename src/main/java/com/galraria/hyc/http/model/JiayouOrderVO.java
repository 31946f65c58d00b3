/*
 * Jiayou order with price, points, totals and red packet amount as numbers, daijinquan references
 * and payment details as strings, plus status and timestamps.
 */
package com.galraria.hyc.http.model;

public class JiayouOrderVO extends BaseResponse {
    public  long id;
    public  long accountId;
    public  long price;
    public  int point;
    public  long totalPrice;
    public  long actualTotalPrice;
    public  long redPacketPrice;
    public String daijinquanAccountId;
    public String daijinquanAccountUsageRecordId;
    public String charge;
    public String payChannel;
    public String payParam;
    public String thirdPartOrderId;
    public String zhiFuMethod;
    public String status;
    public String created;
    public String modified;
}
