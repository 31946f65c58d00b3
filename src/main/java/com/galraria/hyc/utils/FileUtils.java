/*
 * Helpers for local files: copyFile streams one file into another and creates the target's parent
 * directories first, and getImageSize reads only an image's header to get its width and height.
 */
package com.galraria.hyc.utils;

import android.graphics.BitmapFactory;

import com.galraria.hyc.models.ImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 复制文件, 目标目录不存在时先建好; 失败时打印异常并返回 false
	 */
	public static boolean copyFile(String sourcePath, String targetPath) {
		File targetFile = new File(targetPath);
		File parent = targetFile.getParentFile();
		// Without this, opening the output stream fails when the target directory is missing. The
		// result of mkdirs is not checked, so a failure here shows up as an IOException below.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourcePath);
			// An existing file at the target path is truncated and overwritten.
			out = new FileOutputStream(targetFile);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at end of file, so a file of any size is
			// copied without loading it whole.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed here on success and on failure; either may still be null if
			// its open threw.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 只读图片头, 不解码像素, 得到图片的宽高
	 */
	public static ImageSize getImageSize(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no Bitmap is returned and only the options' out fields are
		// filled. If the file is missing or not an image, outWidth and outHeight come back as -1.
		BitmapFactory.decodeFile(imagePath, options);
		ImageSize size = new ImageSize();
		size.width = options.outWidth;
		size.height = options.outHeight;
		return size;
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
