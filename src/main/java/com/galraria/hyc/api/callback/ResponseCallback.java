package com.galraria.hyc.api.callback;

import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 旧版接口(api.*Api)的回调, 在主线程调用.
 * 接口类把解析好的结果交给 onResponse; 它默认转给 onSuccess, 所以回调重写两者之一即可.
 * 网络错误、HTTP 错误或无法解析的返回都走 onFailure, 结果不会是 null.
 * 业务码(resultCode)由回调自己判断.
 */
public interface ResponseCallback<T> {

	void onFailure(Request request, IOException e);

	default void onResponse(T response) {
		onSuccess(response);
	}

	default void onSuccess(T response) {
	}
}
