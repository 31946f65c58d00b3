/*
 * Sends the old login requests through ApiClient: sending an SMS code and logging in with phone
 * and code. Results arrive on the main thread through the callback.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Authorization;
import com.galraria.hyc.api.model.Validate;

/**
 * 旧版登录: 短信验证码和手机号登录.
 * 验证码接口在 validationCode 里返回验证码, 页面先在本地比对再登录; 60 秒内重复获取返回 "400002".
 */
public class AccountApi {

	/**
	 * 活动登录页获取验证码
	 */
	public void getValidateCode(String phone, ResponseCallback<Validate> callback) {
		// Both code methods post the same request to the same path; only their callers differ.
		ApiClient.post("account/verifycode", Validate.class, callback, "phone", phone);
	}

	/**
	 * 普通登录页获取验证码
	 */
	public void requestVerifyCode(String phone, ResponseCallback<Validate> callback) {
		ApiClient.post("account/verifycode", Validate.class, callback, "phone", phone);
	}

	/**
	 * 登录, 返回 token、accountId 以及是否新用户、是否有车、是否绑卡
	 */
	public void login(String phone, String code, String deviceId, String clientId,
			ResponseCallback<Authorization> callback) {
		// The device and client ids are sent with the login; a null value is sent as an empty
		// string.
		ApiClient.post("account/login", Authorization.class, callback, "phone", phone, "code", code,
				"deviceId", deviceId, "clientId", clientId);
	}
}
