/*
 * Subclass of ViewLeft that passes its arguments straight through and keeps all of its selection
 * behavior.
 */
package com.galraria.hyc.view.expandtab;

import android.content.Context;

import java.util.List;

/**
 * 筛选下拉面板（品牌、距离）：与 ViewLeft 相同的一列文字选项。
 */
public class ViewRight extends ViewLeft {

    public ViewRight(Context context, List<String> items, List<String> values, String defaultValue) {
        super(context, items, values, defaultValue);
    }
}
