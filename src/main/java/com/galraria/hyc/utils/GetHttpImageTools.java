/*
 * Shows an image in an ImageView through ImageLoaderUtils. The four-argument form can first
 * rebuild the options with memory and disk caching turned off.
 */
package com.galraria.hyc.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 通过 ImageLoader 显示网络或本地图片
 */
public class GetHttpImageTools {

    public static void setImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoaderUtils.displayImage(url, imageView, options);
    }

    /**
     * @param cache false 时不使用内存和磁盘缓存, 同一地址换了图片也能显示新的
     */
    public static void setImage(String url, ImageView imageView, DisplayImageOptions options, boolean cache) {
        // When cache is true, the caller's options are passed through unchanged, including null.
        if (!cache) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            if (options != null) {
                // Copies every setting of the caller's options so that only the two cache flags
                // change. With null options the builder's defaults are used.
                builder.cloneFrom(options);
            }
            options = builder.cacheInMemory(false).cacheOnDisc(false).build();
        }
        setImage(url, imageView, options);
    }
}
