/*
 * A ListView meant to sit inside another scrolling container. It measures tall enough to show
 * every row and swallows move events so it never scrolls itself. It lets a tap through only when
 * the finger lifts over the same row it went down on.
 */
package com.galraria.hyc.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InnerListView extends ListView {

    /**
     * Row index under the last ACTION_DOWN, compared with the row under the lift point.
     */
    private int mPosition;

    public InnerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据测量规范，算出在AT_MOST模式下应该有多大空间
        int specSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // 把新的测量规范再传给父亲，告诉父亲可以用多大空间
        super.onMeasure(widthMeasureSpec, specSize);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // Consumed without reaching ListView, so the list itself never scrolls.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int upPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // For example, down on row 2 and up on row 3 clears the press state and consumes
                // the up, so no item click fires.
                if (upPosition != mPosition) {
                    setPressed(false);
                    invalidate();
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
        }
        return super.dispatchTouchEvent(ev);
    }

}
