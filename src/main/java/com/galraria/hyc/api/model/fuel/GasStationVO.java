/*
 * Two long ids and a long `price`, all 0 when absent, plus the type code, type name and
 * created/modified timestamps as strings.
 */
package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

public class GasStationVO extends BaseResponse {
    // 加油-ID
    public long id;

    // 代金券站点-ID
    public long stationId;

    // 类型
    public String gasType;

    public String gasTypeName;

    // 价格
    public long price;

    public String created;

    // 修改时间
    public String modified;
}
