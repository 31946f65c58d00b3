/*
 * Base adapter for lists whose rows all use one layout. getView obtains a reusable ViewHolder for
 * the layout and passes it to the subclass's convert with the item and position. Items are always
 * read from mDatas, which subclasses can also read to compare neighbouring rows.
 */
package com.galraria.hyc.adapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的通用 Adapter：每一项用同一个布局，子类只需在 convert 里把数据填到 ViewHolder 上。
 * 数据每次都从 mDatas 读取，子类可以替换或修改 mDatas 后再 notifyDataSetChanged。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row's holder when convertView exists; otherwise it inflates a new row of
        // mLayoutId.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        // Subclasses must set every field they use on each call, since the holder may carry values
        // from another item.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * 把第 position 项的数据 item 填到 holder 的控件上。
     */
    protected abstract void convert(ViewHolder holder, T item, int position);
}
