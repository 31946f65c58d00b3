package com.galraria.hyc.api;

/**
 * 上传一般文件: 参数和文件, 同步执行, 与 PrimaryUploader 只差接口路径. 返回体与 PrimaryUploader 的相同, 由 ResponseDecoder 解码.
 */
public class SecondaryUploader extends PrimaryUploader {

	@Override
	protected String path() {
		return "file/upload";
	}
}
