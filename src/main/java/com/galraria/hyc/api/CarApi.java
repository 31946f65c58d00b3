/*
 * Sends car requests through ApiClient: list, add, delete, lock or unlock, and a car's monthly
 * plans with their renewal settings. Results arrive on the main thread through the callback.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.AddCarInfo;
import com.galraria.hyc.api.model.BaseResponse;
import com.galraria.hyc.api.model.CarList;
import com.galraria.hyc.api.model.MonthlyList;

/**
 * 我的车辆: 车辆列表、删除、锁车, 以及车辆的包月.
 */
public class CarApi {

	public void getCarList(String loginName, ResponseCallback<CarList> callback) {
		ApiClient.post("car/list", CarList.class, callback, "loginName", loginName);
	}

	public void deleteCar(String loginName, String carNumId, ResponseCallback<BaseResponse> callback) {
		ApiClient.post("car/delete", BaseResponse.class, callback, "loginName", loginName, "carNumId", carNumId);
	}

	/**
	 * 锁车或解锁(车辆须在停车场内)
	 * 
	 * @param operate "10" 锁车, "11" 解锁
	 */
	public void lockCar(String loginName, String carNumId, String operate, ResponseCallback<BaseResponse> callback) {
		// The lock request carries only the operate code; the caller picks "10" or "11" from the
		// car's current lock state.
		ApiClient.post("car/lock", BaseResponse.class, callback, "loginName", loginName, "carNumId", carNumId,
				"operate", operate);
	}

	/**
	 * 同 lockCar, 车辆详情页使用
	 */
	public void changeLockState(String loginName, String carNumId, String operate,
			ResponseCallback<BaseResponse> callback) {
		// Posts the same request as lockCar, so both must stay in step.
		ApiClient.post("car/lock", BaseResponse.class, callback, "loginName", loginName, "carNumId", carNumId,
				"operate", operate);
	}

	/**
	 * 车辆的包月列表
	 */
	public void getMonthlyInfos(String carNum, ResponseCallback<MonthlyList> callback) {
		// The plans are looked up by plate number, not by login name.
		ApiClient.post("monthly/list", MonthlyList.class, callback, "carNum", carNum);
	}

	/**
	 * 包月续费设置
	 * 
	 * @param operate "10" 取消自动续费, "11" 恢复自动续费, "12" 重新申请续费
	 */
	public void updateRenewal(String loginName, String monthlyId, String operate,
			ResponseCallback<BaseResponse> callback) {
		// The operate code chooses the renewal action, for example "10" cancels auto-renewal for
		// monthlyId.
		ApiClient.post("monthly/renewal", BaseResponse.class, callback, "loginName", loginName, "monthlyId",
				monthlyId, "operate", operate);
	}

	/**
	 * 添加车辆, 返回车牌所属城市
	 */
	public void addCar(String loginName, String carNum, ResponseCallback<AddCarInfo> callback) {
		// The new car is sent as its plate number; the response carries the plate's city.
		ApiClient.post("car/add", AddCarInfo.class, callback, "loginName", loginName, "carNum", carNum);
	}
}
