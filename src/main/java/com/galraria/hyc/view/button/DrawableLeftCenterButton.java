/*
 * A Button that is laid out left-aligned and vertically centered and then, when it has a left
 * drawable, shifted right while drawing so the icon and text sit centered as one block.
 */
package com.galraria.hyc.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 左侧图标与文字整体居中的按钮：内容先按左对齐排好，绘制时把画布平移到
 * (可用宽度 - 图标宽 - 图标间距 - 文字宽) / 2 处，图标和文字就一起居中了。
 */
public class DrawableLeftCenterButton extends Button {

    public DrawableLeftCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left gravity is needed for the shift. With centered gravity the text would already be
        // offset and the translate would push it off center.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            // Measures the text as one line, so multi-line text is centered by its full unwrapped
            // width.
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            // Example: width 300, padding 10 and 10, a 24 px icon, 8 px drawable padding and 100
            // px of text give body 132 and space 148, so the canvas moves 74 px right.
            float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            canvas.save();
            // Clamped at 0 so content wider than the button is not shifted left past its padding.
            canvas.translate(Math.max(0, space / 2), 0);
            super.onDraw(canvas);
            // Restoring the canvas drops the translation before anything else draws on it.
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
    }
}
