package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

/**
 * The money fields are longs, so amounts are whole units and not decimals.
 */
public class DaijinquanAccountVO extends BaseResponse {
    /*
     * 代金券账户
     */
    // 代金券账户ID
    public long id;

    // 代金券ID
    public long daijinquanId;

    // 账户ID
    public long accountId;

    // 面值
    public long mianzhi;

    // 下单价
    public long xuzhifu;

    // 适用场所类型
    public String placeType = "";

    // 适用场所值
    public String placeValue = "";

    // 适用油品
    public String gasValue = "";

    // 剩余金额
    public long shengyu;

    // 使用金额
    public long usage;

    // 代金券账户状态
    public String status = "";

    // 有效期开始
    public String validStartDate = "";

    // 有效期结束
    public String validEndDate = "";

    // 创建时间
    public String created = "";

    // 修改时间
    public String modified = "";

    // 代金券订单ID
    public long daijinquanOrderId;

    /*
     * 关联
     */
    // 油品名称
    public String gasValueName = "";

    // 适用场所
    public String stationName = "";

    // 品牌
    public String pinpai = "";

    // 所属城市
    public String cityName = "";
    
    //是否选中代金券
    public boolean isSelected;
}
