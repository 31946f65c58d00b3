/*
 * Before calling showAsDropDown on Android 7.0 and later, the popup's height is set to the space
 * between the anchor's visible bottom edge and the bottom of the display.
 */
package com.galraria.hyc.view.popup;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 解决 Android 7.0 及以上 showAsDropDown 位置错乱（高度很大时弹窗盖住整个屏幕）的问题：
 * 弹出前把高度设为锚点下沿到屏幕底部的距离。
 */
public class Solve7PopupWindow extends PopupWindow {

    public Solve7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Example: a 1920 px display with the anchor's visible bottom at 300 px gives a popup
            // height of 1620 px.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
