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
 * 上传一般文件: 参数和文件, 同步执行. 返回体与 PrimaryUploader 的相同, 由 ResponseDecoder 解码.
 */
public class SecondaryUploader {

	private volatile Call call;

	public Response upload(String params, File file, UploadProgress.Listener listener) throws IOException {
		RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("param", params)
				.addFormDataPart("file", file.getName(), new UploadProgress(file, listener))
				.build();
		Request request = new Request.Builder().url(ApiClient.url("file/upload")).post(body).build();
		call = ApiClient.client.newCall(request);
		return call.execute();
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
