/*
 * Packs the images of all document types into a single flat zip, using each file's bare name as
 * its entry name.
 */
package com.galraria.hyc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 证件图片打包: 上传时 JSON 参数(imgData)里按文件名指向压缩包中的图片
 */
public class JsonFileUtils {

	/**
	 * 把各证件类型下的所有图片压进一个 zip, 每张图片以文件名(不带目录)为条目名。
	 * 已有的同名 zip 会被覆盖; 失败时打印异常并删除未写完的 zip。
	 * @param images 证件类型 id -> 图片路径列表
	 * @param zipPath zip 文件路径
	 */
	public static void zip(Map<Integer, List<String>> images, String zipPath) {
		ZipOutputStream zipOut = null;
		try {
			// FileOutputStream truncates any existing file at zipPath.
			zipOut = new ZipOutputStream(new FileOutputStream(zipPath));
			byte[] buffer = new byte[8192];
			// The map keys (type ids) are not written; entries from every list go into one
			// directory level in iteration order.
			for (List<String> paths : images.values()) {
				for (String path : paths) {
					File file = new File(path);
					// Entry names are bare file names, so two paths with the same file name in
					// different directories make putNextEntry throw ZipException. That sends the
					// call to the failure path, which deletes the zip.
					zipOut.putNextEntry(new ZipEntry(file.getName()));
					InputStream in = new FileInputStream(file);
					try {
						int len;
						while ((len = in.read(buffer)) != -1) {
							zipOut.write(buffer, 0, len);
						}
					} finally {
						// The inner finally closes each source file even when a write into the zip
						// fails.
						in.close();
					}
					zipOut.closeEntry();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (zipOut != null) {
				try {
					zipOut.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
				// Setting this to null keeps the finally block from closing the stream a second
				// time after the failure path has already closed it.
				zipOut = null;
				// The partial archive is deleted only when the output stream was opened. If
				// opening zipPath itself failed, there is nothing to delete.
				new File(zipPath).delete();
			}
		} finally {
			if (zipOut != null) {
				try {
					zipOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
