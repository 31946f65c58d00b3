/*
 * Passes display requests to the shared Universal Image Loader instance, which loads the URL
 * asynchronously and sets the result into the view.
 */
package com.galraria.hyc.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片显示, 交给 Universal Image Loader(在 Application 里初始化)
 */
public class ImageLoaderUtils {

	public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
