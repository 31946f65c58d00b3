/*
 * Shows a list of text choices and tracks the selected one by position. The adapter paints the
 * selected row with the selected text and background colors. A row click stores its position,
 * refreshes the adapter so the highlight moves, and reports the matching value and label to the
 * listener given to setOnSelectListener.
 */
package com.galraria.hyc.view.expandtab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galraria.hyc.R;

import java.util.List;

/**
 * 筛选下拉面板（油品，ViewRight 用于品牌、距离）：一列文字选项，当前值高亮。点选某项后高亮移到该项，
 * 并回调 OnSelectListener.getValue(该项的值, 该项显示的文字)。
 * 列表下方的空白是透明的，点击会落到外层的遮罩上。
 */
public class ViewLeft extends LinearLayout {

    public interface OnSelectListener {
        void getValue(String value, String showText);
    }

    /**
     * Index into items and values of the highlighted row; it is -1 when defaultValue is not among
     * the values, so no row starts highlighted.
     */
    private int selectedPosition;
    private OnSelectListener onSelectListener;

    /**
     * @param items        显示的文字
     * @param values       与 items 一一对应的值
     * @param defaultValue 初始选中项的值
     */
    public ViewLeft(Context context, final List<String> items, final List<String> values, String defaultValue) {
        super(context);
        setOrientation(VERTICAL);
        selectedPosition = values.indexOf(defaultValue);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.expandtab_view_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                boolean selected = position == selectedPosition;
                // Both colors are set on every bind, not only for the selected row, because a
                // reused row view may still carry the previous highlight.
                textView.setTextColor(getContext().getResources().getColor(
                        selected ? R.color.expandtab_text_selected : R.color.expandtab_text));
                textView.setBackgroundResource(selected ? R.color.expandtab_item_selected_bg : R.color.expandtab_item_bg);
                return textView;
            }
        };
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.color.expandtab_item_bg);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                // Clicks made before a listener is set only move the highlight. values must be at
                // least as long as items, since the clicked position indexes both lists.
                if (onSelectListener != null) {
                    onSelectListener.getValue(values.get(position), items.get(position));
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
