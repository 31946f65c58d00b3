/*
 * Summary of one image directory: its path, the path of one sample image and an image count, all
 * set from outside through setters. getName derives the display name from the path.
 */
package com.galraria.hyc.models;

import java.io.File;

/**
 * 图库中的一个图片目录: 目录路径、第一张图片的路径、图片张数
 */
public class ImageFolder {

	private String dirPath;
	private String firstImagePath;
	private int imageCount;

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	/**
	 * 目录名(路径的最后一段)
	 */
	public String getName() {
		// Takes the last path segment, e.g. "/sdcard/DCIM/Camera" gives "Camera"; with no path set
		// it returns an empty string.
		return dirPath == null ? "" : new File(dirPath).getName();
	}
}
