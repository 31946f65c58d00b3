/*
 * Wraps daijinquan account usage records; the list starts empty rather than null when absent.
 */
package com.galraria.hyc.http.model;

import java.util.ArrayList;

public class DaijinquanAccountUsageRecordListVO extends BaseResponse {
	public ArrayList<DaijinquanAccountUsageRecordVO> list=new ArrayList<DaijinquanAccountUsageRecordVO>();
}
