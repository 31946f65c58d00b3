package com.galraria.hyc.http.model;

public class MemberVO extends BaseResponse {
    /**
     * memberMerchantName : e
     * cardNumber : r
     */

    public String memberMerchantName;
    public String cardNumber;
}
