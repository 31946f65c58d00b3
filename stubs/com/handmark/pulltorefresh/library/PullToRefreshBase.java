// Stand-in for the handmark pull-to-refresh library's PullToRefreshBase: wraps a view and reports a pull down at its top and a pull up at its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A pull is a touch that goes down and comes up at least {@link #PULL_DISTANCE} pixels lower
 * (pull down) or higher (pull up) while the wrapped view cannot scroll further that way. Until
 * the refresh is completed, further pulls are ignored.
 * No loading indicator is drawn.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Distance in pixels a pull must cover. */
    private static final float PULL_DISTANCE = 200f;

    protected final T refreshableView;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;
    private float downY;

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** The wrapped view, e.g. the ListView of a PullToRefreshListView. */
    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    /** Ends the current refresh, if any. */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (!refreshing && onRefreshListener != null) {
                    if (dy >= PULL_DISTANCE && !refreshableView.canScrollVertically(-1)) {
                        refreshing = true;
                        onRefreshListener.onPullDownToRefresh(this);
                    } else if (dy <= -PULL_DISTANCE && !refreshableView.canScrollVertically(1)) {
                        refreshing = true;
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
