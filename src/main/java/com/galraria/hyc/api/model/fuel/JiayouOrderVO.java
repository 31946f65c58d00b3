/*
 * Order record whose long ids, `price` and `totalPrice` default to 0 when absent. Status, payment
 * channel and method, third-party id, payment parameter and timestamps are strings. The two
 * daijinquan id fields are single strings, not lists.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

public class JiayouOrderVO extends BaseResponse {
    // 加油-订单ID
    public long id;

    // 账户ID
    public long accountId;

    // 总计支付
    public long price;

    // 状态
    public String status;

    // 支付渠道
    public String payChannel;

    // 支付方式
    public String zhiFuMethod;

    // 第三方订单ID
    public String thirdPartOrderId;

    // 支付标记
    public String payParam;

    public long totalPrice;

    public String created;

    public String modified;

    // 加油-代金券额度账户使用记录-ID 逗号分割
    public String daijinquanAccountUsageRecordId;

    // 再支付 逗号分割
    public String daijinquanAccountId;
}
