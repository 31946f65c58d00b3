package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BillDetailNewResp;
import com.galraria.hyc.api.model.BillListNewResp;
import com.galraria.hyc.api.model.BillingDetail;
import com.galraria.hyc.api.model.BillingList;

/**
 * 停车账单: 列表(旧版和按月分组的新版)与详情.
 */
public class BillDetailApi {

	/**
	 * 账单列表, 按时间倒序每次一页
	 * 
	 * @param parkingCode 只看某个停车场的账单, 空串为全部
	 * @param stype 0 取比 createTime 新的, 1 取比它旧的
	 * @param billingId 游标账单的 id
	 * @param createTime 游标账单的时间, 0 表示从最新开始
	 */
	public void getBillings(String loginName, String parkingCode, int stype, String billingId, long createTime,
			ResponseCallback<BillingList> callback) {
		ApiClient.post("bill/list", BillingList.class, callback, "loginName", loginName, "parkingCode", parkingCode,
				"stype", String.valueOf(stype), "billingId", billingId, "createTime", String.valueOf(createTime));
	}

	/**
	 * 按月分组的账单列表
	 * 
	 * @param pageNo 0 从最新开始, 1 取比 pageTime 旧的
	 * @param pageTime 最后一条账单的 milliseconds
	 */
	public void getBillList(Integer pageNo, Long pageTime, String accountId, ResponseCallback<BillListNewResp> callback) {
		ApiClient.post("bill/month/list", BillListNewResp.class, callback, "pageNo", String.valueOf(pageNo),
				"pageTime", String.valueOf(pageTime == null ? 0L : pageTime), "accountId", accountId);
	}

	/**
	 * 账单详情, 按账单 id 或支付订单号查
	 */
	public void getBillingDetail(String loginName, String payOrderId, ResponseCallback<BillingDetail> callback) {
		ApiClient.post("bill/detail", BillingDetail.class, callback, "loginName", loginName, "payOrderId", payOrderId);
	}

	/**
	 * 新版账单详情
	 */
	public void fetchBillDetail(String id, ResponseCallback<BillDetailNewResp> callback) {
		ApiClient.post("bill/info", BillDetailNewResp.class, callback, "id", id);
	}
}
