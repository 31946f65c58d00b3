/*
 * Shared form POST helper for the API classes. post encodes name/value pairs and sends them
 * asynchronously with one shared OkHttp client. It parses the body with Gson into the requested
 * class. Success and every failure are posted to the main thread, so callbacks may update views.
 */
package com.galraria.hyc.api;

import android.os.Handler;
import android.os.Looper;

import com.galraria.hyc.R;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.application.PasApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 旧版接口类共用的请求: 以表单 POST 到服务器地址(R.string.server_base_url)下的路径,
 * 用 Gson 把返回解析成回调的类型, 在主线程交给回调.
 */
final class ApiClient {

	/**
	 * One client is shared by every request.
	 */
	static final OkHttpClient client = new OkHttpClient();

	private static final Gson gson = new Gson();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ApiClient() {
	}

	/**
	 * The base URL and the path are joined with nothing in between, so the resource value must end
	 * with the separator.
	 */
	static String url(String path) {
		return PasApplication.getInstance().getString(R.string.server_base_url) + path;
	}

	/**
	 * params 依次是参数名和参数值, null 值按空串发送.
	 */
	static <T> void post(String path, final Class<T> type, final ResponseCallback<T> callback, String... params) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// Params are read in name/value pairs; for example ("phone", p, "code", null) sends
		// phone=p and code as an empty string.
		for (int i = 0; i < params.length; i += 2) {
			form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
		}
		final Request request = new Request.Builder().url(url(path)).post(form.build()).build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request failed, IOException e) {
				fail(callback, failed, e);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read before the status check, so it is consumed on every response.
				String body = response.body().string();
				if (!response.isSuccessful()) {
					// A non-2xx status becomes an IOException naming the code and path, so callers
					// handle it like a network failure.
					fail(callback, request, new IOException("HTTP " + response.code() + " " + path));
					return;
				}
				final T result;
				try {
					result = gson.fromJson(body, type);
				} catch (JsonParseException e) {
					fail(callback, request, new IOException("无法解析的返回: " + path, e));
					return;
				}
				// Gson returns null for an empty body, which is reported as a failure instead of
				// reaching onResponse.
				if (result == null) {
					fail(callback, request, new IOException("空的返回: " + path));
					return;
				}
				// onResponse runs on OkHttp's thread, so the result is posted to the main looper.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(result);
					}
				});
			}
		});
	}

	/**
	 * Each failure path uses this helper so that onFailure also runs on the main thread.
	 */
	private static <T> void fail(final ResponseCallback<T> callback, final Request request, final IOException e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(request, e);
			}
		});
	}
}
