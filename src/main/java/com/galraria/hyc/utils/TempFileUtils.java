/*
 * Deletes everything inside a directory, depth first.
 */
package com.galraria.hyc.utils;

import java.io.File;

/**
 * 临时文件工具
 */
public class TempFileUtils {

	/**
	 * 清空目录里的文件和子目录, 目录本身保留
	 */
	public static void clearDir(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// listFiles returns null when the path is missing or is not a directory, so those cases do
		// nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A directory is emptied first because File.delete fails on a non-empty directory.
				// Failed deletes are ignored.
				clearDir(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
