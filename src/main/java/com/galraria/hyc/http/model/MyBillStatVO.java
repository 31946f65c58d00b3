/*
 * Bill statistics held as longs; the order detail list has no initializer, so it stays null when
 * the JSON omits it.
 */
package com.galraria.hyc.http.model;

import java.util.List;

public class MyBillStatVO extends BaseResponse {
    public long totalCount;//总单数
    public long totalPrice;//合计
    public long actualPrice;//实付
    public long savingPrice;//节省
    public List<SimpleJiayouOrderVO> jiayouDetailList;//具体订单
}
