/*
 * Mutable pair of pixel dimensions with public fields.
 */
package com.galraria.hyc.models;

/**
 * 图片的像素宽高
 */
public class ImageSize {

	public int width;
	public int height;
}
