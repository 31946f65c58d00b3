package com.galraria.hyc.api.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 上传接口的返回是 Base64 编码的 UTF-8 文本, 形如 "编号#{json}".
 */
public class ResponseDecoder {

	public String decode(String body) {
		return new String(Base64.decode(body.trim(), Base64.DEFAULT), Charset.forName("UTF-8"));
	}
}
