/*
 * Runs a blocking multipart upload. A form part named param carries the JSON string, and a part
 * named file streams the archive through UploadProgress. The request goes to whatever path()
 * returns, so a subclass changes only the endpoint. The latest Call is kept so another thread can
 * cancel it.
 */
package com.galraria.hyc.api;

import com.galraria.hyc.api.util.UploadProgress;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * 上传包月审核资料: 参数 JSON(api.model.Monthly)和证件图片的压缩包, 同步执行(在上传服务的工作线程里).
 * 返回体由 ResponseDecoder 解码.
 */
public class PrimaryUploader {

	/**
	 * This is volatile so that cancel, running on another thread, sees the Call that upload has
	 * just stored.
	 */
	private volatile Call call;

	public Response upload(String params, File file, UploadProgress.Listener listener) throws IOException {
		RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("param", params)
				.addFormDataPart("file", file.getName(), new UploadProgress(file, listener))
				.build();
		Request request = new Request.Builder().url(ApiClient.url(path())).post(body).build();
		call = ApiClient.client.newCall(request);
		return call.execute();
	}

	/** 上传的接口路径 */
	protected String path() {
		return "certificate/upload";
	}

	/**
	 * 取消正在进行的上传, upload 随之抛出 IOException
	 */
	public void cancel() {
		Call current = call;
		if (current != null) {
			current.cancel();
		}
	}
}
