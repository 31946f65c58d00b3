/*
 * Discount text tied to a station id, with its own id and creation time.
 */
package com.galraria.hyc.http.model;

/**
 * 品牌优惠内容
 */
public class MerchantDiscountVO extends BaseResponse {
    public long id;
    public long stationId;
    public String content;
    public String created;
}
