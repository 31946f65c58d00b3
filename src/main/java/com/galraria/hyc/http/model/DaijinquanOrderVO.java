/*
 * Daijinquan order with payment channel and parameters, third-party and zhifu order ids, status,
 * timestamps and the voucher; charge defaults to an empty string.
 */
package com.galraria.hyc.http.model;

public class DaijinquanOrderVO extends BaseResponse {
	public long orderId;
	public long daijinquanId;
	public long accountId;
	public String charge="";
	public String payChannel;
	public String payParam;
	public String thirdPartOrderId;
	public String zhifuOrderId;
	public String zhiFuMethod;
	public String status;
	public String created;
	public String modified;
	
	public DaijinquanVO daijinquanVO;
}
