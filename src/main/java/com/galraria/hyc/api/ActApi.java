package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.ActDetail;
import com.galraria.hyc.api.model.ActList;
import com.galraria.hyc.api.model.CuponsList;

/**
 * 优惠专区: 活动列表、活动详情和我的优惠券.
 */
public class ActApi {

	/**
	 * 活动列表
	 * 
	 * @param status 活动状态, "1" 为进行中
	 * @param activityFlag 图片尺寸档位 1~4, 按屏幕宽度选
	 * @param activityType 活动类型
	 */
	public void getActs(String status, String activityFlag, String activityType, ResponseCallback<ActList> callback) {
		ApiClient.post("act/list", ActList.class, callback, "status", status, "activityFlag", activityFlag,
				"activityType", activityType);
	}

	/**
	 * 优惠券列表, 按时间倒序每次一页
	 * 
	 * @param stype 0 取比 milliseconds 新的, 1 取比它旧的
	 * @param milliseconds 游标(某张券的时间), 0 表示从最新开始
	 */
	public void getCoupons(String accountId, int stype, Long milliseconds, ResponseCallback<CuponsList> callback) {
		ApiClient.post("act/coupons", CuponsList.class, callback, "accountId", accountId, "stype",
				String.valueOf(stype), "milliseconds", String.valueOf(milliseconds == null ? 0L : milliseconds));
	}

	/**
	 * 活动详情: 海报图片和活动状态
	 * 
	 * @param wallpaperType 海报尺寸档位 1~4
	 */
	public void getActDetail(String actId, String actType, String wallpaperType, ResponseCallback<ActDetail> callback) {
		ApiClient.post("act/detail", ActDetail.class, callback, "actId", actId, "actType", actType,
				"wallpaperType", wallpaperType);
	}

	/**
	 * 拆红包: 红包里的优惠券放进我的优惠券, 在 cuponsList 里返回
	 */
	public void openEnvelope(String accountId, ResponseCallback<CuponsList> callback) {
		ApiClient.post("act/envelope", CuponsList.class, callback, "accountId", accountId);
	}
}
