/*
 * Creates a new full-size ImageView on each call, applies the slide's scale type, wires taps
 * through bindClick and starts an asynchronous load of the slide's URL into the view.
 */
package com.galraria.hyc.view.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 只显示一张图片的轮播页，加载时不显示进度。图片由 universal-image-loader 加载。
 */
public class DefaultNoProgressSliderView extends BaseSliderView {

    /**
     * Shared by every instance; caches loaded images in memory and on disc.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    public DefaultNoProgressSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only Fit exists and it maps to FIT_XY; any other type would keep the ImageView default.
        if (getScaleType() == ScaleType.Fit) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        bindClick(imageView);
        ImageLoader.getInstance().displayImage(getUrl(), imageView, OPTIONS);
        return imageView;
    }
}
