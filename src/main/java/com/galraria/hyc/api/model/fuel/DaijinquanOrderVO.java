package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

/**
 * 代金券 使用和充值 respVO 对象
 */
public class DaijinquanOrderVO extends BaseResponse {

    //订单ID
    public long orderId;
    //主订单的支付渠道
    public String payChannel;
    //状态
    public String status;
    //后端返回的第三方支付订单号(忽略)
    public String zhifuOrderId;
    //购买的代金券ID
    public long daijinquanId;
    //哪个代金券账户创建的
    public long accountId;
    //购买的代金券
    public DaijinquanVO daijinquanVO;
    //创建时间
    public String created;
    //修改时间(忽略)
    public String modified;
    //第三方的支付参数
    public String payParam;
    //第三方的支付的方式
    public String zhiFuMethod;
}
