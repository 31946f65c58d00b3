package com.galraria.hyc.http.model;

import java.util.ArrayList;

/**
 * 会员卡列表
 */
public class MemberListPageVO extends BaseResponse {

    /**
     * memberVOList : [{"memberMerchantName":"e","cardNumber":"r"}]
     */

    public ArrayList<MemberVO> memberVOList = new ArrayList<>();
}
