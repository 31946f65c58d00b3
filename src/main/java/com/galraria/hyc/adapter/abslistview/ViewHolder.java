/*
 * Caches the views of one inflated row by id and travels with that row through its tag, so a
 * recycled row finds its holder again. Only get creates holders, and getView and setText read
 * through the cache.
 */
package com.galraria.hyc.adapter.abslistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用 ViewHolder：缓存一项布局里按 id 找过的控件，随 convertView 一起复用（存在 tag 里）。
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get recover it from a recycled convertView.
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时新建一项布局，否则取出它上面的 ViewHolder 复用。
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // This assumes every recycled view was inflated here, so its tag is a ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return mConvertView;
    }

    /**
     * 按 id 取这一项里的控件，找过的会缓存起来。
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Each id is looked up in the row once and then served from the cache; an id not found
        // stores null and is searched again next time.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Returns the holder so calls can be chained.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
