/*
 * Streams a file as an octet-stream request body in chunks of up to SEGMENT bytes. After each
 * chunk it flushes and reports the whole-number percentage sent, along with the file length, to
 * the listener.
 */
package com.galraria.hyc.api.util;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体, 每写出一段就把已发送的百分比和文件总字节数告诉监听者.
 */
public class UploadProgress extends RequestBody {

	public interface Listener {
		void onProgress(int progress, long totalBytes);
	}

	private static final long SEGMENT = 8192;

	private final File file;
	private final Listener listener;

	public UploadProgress(File file, Listener listener) {
		this.file = file;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return MediaType.parse("application/octet-stream");
	}

	@Override
	public long contentLength() {
		return file.length();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		long total = contentLength();
		long sent = 0;
		Source source = Okio.source(file);
		try {
			long read;
			while ((read = source.read(sink.buffer(), SEGMENT)) != -1) {
				sink.flush();
				sent += read;
				// The percentage is truncated: for a 20000-byte file read as 8192, 8192 and 3616
				// bytes, it reports 40, 81, then 100.
				listener.onProgress((int) (sent * 100 / total), total);
			}
		} finally {
			source.close();
		}
	}
}
