/*
 * Response with monthlyList, a list of MonthlyInfo entries matched by field name.
 */
package com.galraria.hyc.api.model;

import java.util.List;

public class MonthlyList extends BaseResponse {
	public List<MonthlyInfo> monthlyList;
}
