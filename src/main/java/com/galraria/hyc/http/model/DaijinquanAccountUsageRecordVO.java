/*
 * One usage record of a daijinquan account with price, status, timestamps and an attached station.
 */
package com.galraria.hyc.http.model;

public class DaijinquanAccountUsageRecordVO extends BaseResponse {
	public long id;
	public long daijinquanAccountId;
	public long price;
	public String status;
	public String created;
	public String modified;

	public StationVO stationVO;
}
