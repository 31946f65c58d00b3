// Stand-in for the jingchen pull-to-refresh library's PullToRefreshLayout: a layout that reports a pull down at the top (refresh) and a pull up at the bottom (load more).
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A pull is a touch that goes down and comes up at least {@link #PULL_DISTANCE} pixels lower
 * (refresh) or higher (load more) while no child can scroll further that way. Until the matching
 * finish call, further pulls are ignored. The layout draws no refresh header of its own.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** Distance in pixels a pull must cover, the library's default refresh distance. */
    private static final float PULL_DISTANCE = 200f;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = IDLE;
    private float downY;
    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Ends a refresh; result 0 is success, 1 failure. */
    public void refreshFinish(int result) {
        if (state == REFRESHING) {
            state = IDLE;
        }
    }

    /** Ends a load-more; result 0 is success, 1 failure. */
    public void loadmoreFinish(int result) {
        if (state == LOADING) {
            state = IDLE;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (state == IDLE) {
                    if (dy >= PULL_DISTANCE && !anyChildCanScroll(-1)) {
                        state = REFRESHING;
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else if (dy <= -PULL_DISTANCE && !anyChildCanScroll(1)) {
                        state = LOADING;
                        if (onRefreshListener != null) {
                            onRefreshListener.onLoadMore(this);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean anyChildCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }
}
