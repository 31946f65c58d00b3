/*
 * Holds one slide's URL, scale type, click listener and extra data, each set through chained
 * setters, and leaves view creation to subclasses. Subclasses read the URL and scale type through
 * the protected getters in getView and call bindClick on the view they create, which routes taps
 * to the slide's listener.
 */
package com.galraria.hyc.view.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 轮播图的一页：保存图片地址、缩放方式、点击监听和调用方附带的数据（getBundle）。
 * 页面的 View 由子类在 getView 里新建，每次调用都是新的 View（无限轮播时同一页可能同时出现两次）。
 */
public abstract class BaseSliderView {

    protected final Context mContext;
    private final Bundle mBundle = new Bundle();
    private String mUrl;
    /**
     * Stays Fit unless setScaleType is called.
     */
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
        return this;
    }

    /**
     * 调用方存放附带数据的地方，例如这一页对应的下标。
     */
    public Bundle getBundle() {
        // Returns the same mutable Bundle each time, so values put into it stay with this slide.
        return mBundle;
    }

    protected String getUrl() {
        return mUrl;
    }

    protected ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * 给页面 View 设置点击：点击时把这一页交给监听。
     */
    protected void bindClick(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after getView still takes effect;
                // with none set, taps do nothing.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }

    /**
     * 新建这一页显示用的 View。
     */
    public abstract View getView();

    public enum ScaleType {
        /** 拉伸铺满整页 */
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
