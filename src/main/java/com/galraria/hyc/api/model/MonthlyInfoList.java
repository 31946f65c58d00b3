/*
 * Response with monthlyInfoList, a list of MonthlyInfo entries matched by field name.
 */
package com.galraria.hyc.api.model;

import java.util.List;

public class MonthlyInfoList extends BaseResponse {

    public List<MonthlyInfo> monthlyInfoList;
}
