package com.galraria.hyc.utils;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 把图片以 PNG 保存到 SD 卡的 pas 目录下(分享时从这里取图)
	 * @param fileName 文件名, 如 share.png
	 */
	public static void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
		BitmapFile.saveBmpToSd(bitmap, fileName);
	}
}
