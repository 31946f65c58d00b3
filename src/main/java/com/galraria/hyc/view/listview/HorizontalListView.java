/*
 * Lays out adapter items side by side and scrolls them horizontally. Touches go through a
 * GestureDetector whose drag and fling handlers call scrollToX, which clamps mCurrentX and
 * requests a layout. onLayout then rebuilds the visible children in layoutItems, starting from
 * mFirstPosition and mFirstLeft and reusing views through mRecycled. The right scroll limit mMaxX
 * is learned once the last item is laid out, and adapter changes reset the layout through
 * mDataObserver.
 */
package com.galraria.hyc.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表：各项从左到右排开，手指左右拖动或甩动时滚动，点击某项回调 OnItemClickListener。
 * 每项的宽度按它自己的 LayoutParams 测量，高度不超过本控件的高度。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 当前滚动到的横向位置（px），0 表示最左边 */
    private int mCurrentX;
    /** 最大可滚动位置，布局出最后一项后才知道，之前不限制 */
    private int mMaxX = Integer.MAX_VALUE;
    /** 屏幕上第一个子 View 对应的数据位置，及它左边缘相对 mCurrentX 的位置 */
    private int mFirstPosition;
    /**
     * Equals the summed widths of the items before mFirstPosition, so an item's left edge minus
     * mCurrentX gives its on-screen offset.
     */
    private int mFirstLeft;
    /**
     * Views set aside during measure or layout and handed back to the adapter as convertView by
     * obtainView. The list is cleared after each layout, so reuse never carries over from one
     * layout to the next.
     */
    private final LinkedList<View> mRecycled = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetLayout(false);
        }

        @Override
        public void onInvalidated() {
            resetLayout(true);
        }
    };

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame advances the scroller and moves to its position, with scrollToX clamping
            // to 0..mMaxX; the runnable reposts itself until the scroller finishes.
            if (mScroller.computeScrollOffset()) {
                scrollToX(mScroller.getCurrX());
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch halts any running fling. Returning true marks the down event
                // handled, so this view keeps receiving the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a parent from taking over the drag. distanceX is the previous x minus the
                // current x, so a finger moving left gives a positive value and scrolls toward
                // later items.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollToX(mCurrentX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated for the same reason. While mMaxX is still unlimited, the
                // fling has no effective right bound until the last item is laid out.
                mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postOnAnimation(mFlingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Children are laid out in order starting at mFirstPosition, so the child
                        // index plus mFirstPosition gives the data position. A tap between items
                        // hits nothing and returns false.
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from resetting this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        resetLayout(true);
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // 不支持选中状态
    }

    /**
     * 数据变了：去掉现有子 View 重新布局；fromStart 时回到最左边。
     */
    private void resetLayout(boolean fromStart) {
        // onInvalidated and setAdapter pass true. onChanged passes false and keeps the scroll
        // offset, which lets layoutItems skip the items that lie left of it.
        if (fromStart) {
            mScroller.forceFinished(true);
            mCurrentX = 0;
        }
        // Item widths may have changed, so the limit is learned again and the walk restarts at
        // item 0.
        mMaxX = Integer.MAX_VALUE;
        mFirstPosition = 0;
        mFirstLeft = 0;
        mRecycled.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    private void scrollToX(int x) {
        // Example: with mMaxX 300, x 350 becomes 300 and x -20 becomes 0; a position that does not
        // change requests no layout.
        int newX = Math.max(0, Math.min(x, mMaxX));
        if (newX != mCurrentX) {
            mCurrentX = newX;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is not fixed, item 0 is measured against the incoming spec and its
        // height plus padding is used, capped by the AT_MOST size. The measured view is kept for
        // reuse by the next layout.
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // 高度自适应：取第一项的高度
            View child = obtainView(0);
            measureItem(child, heightMeasureSpec);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            mRecycled.add(child);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // The second pass starts from the clamped mCurrentX, so the placed children match the
        // corrected offset.
        if (layoutItems(right - left, bottom - top)) {
            // 滚过了头，已退回到最右端，按新位置再排一次
            layoutItems(right - left, bottom - top);
        }
        mRecycled.clear();
    }

    /**
     * 按 mCurrentX 从左到右排出可见的各项。排到最后一项时算出 mMaxX；
     * 若当前位置超过了 mMaxX，就把它退回 mMaxX 并返回 true（需要再排一次）。
     */
    private boolean layoutItems(int width, int height) {
        int count = mAdapter.getCount();
        int right = width - getPaddingRight();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                height - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);

        // 现有子 View 全部回收，按当前滚动位置从头排
        for (int i = getChildCount() - 1; i >= 0; i--) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();

        // 第一项往回退，直到它的左边缘不在可见区域左边缘的右侧
        while (mFirstPosition > 0 && mFirstLeft > mCurrentX) {
            mFirstPosition--;
            View child = obtainView(mFirstPosition);
            measureItem(child, childHeightSpec);
            // Example: mFirstPosition 3, mFirstLeft 300, mCurrentX 250 and item 2 being 100 wide
            // give mFirstPosition 2 and mFirstLeft 200, which ends the walk.
            mFirstLeft -= child.getMeasuredWidth();
            mRecycled.add(child);
        }

        int position = mFirstPosition;
        int itemLeft = mFirstLeft;
        while (position < count) {
            View child = obtainView(position);
            measureItem(child, childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            // x is the item's left edge in view coordinates: its content offset minus the scroll,
            // shifted right by the left padding.
            int x = getPaddingLeft() + itemLeft - mCurrentX;
            // The last item is never skipped, so at least one child is placed and mFirstPosition
            // stays a valid index.
            if (x + childWidth <= getPaddingLeft() && position < count - 1) {
                // 整项在左侧之外：跳过，后面一项成为新的第一项
                mRecycled.add(child);
                itemLeft += childWidth;
                position++;
                mFirstPosition = position;
                mFirstLeft = itemLeft;
                continue;
            }
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            int childTop = getPaddingTop();
            child.layout(x, childTop, x + childWidth, childTop + child.getMeasuredHeight());
            itemLeft += childWidth;
            position++;
            // Stops once an item reaches the right content edge, so items beyond it are not
            // created.
            if (x + childWidth >= right) {
                break;
            }
        }
        if (position >= count) {
            // 排到了最后一项：算出最大滚动位置
            mMaxX = Math.max(0, itemLeft - (width - getPaddingLeft() - getPaddingRight()));
            if (mCurrentX > mMaxX) {
                mCurrentX = mMaxX;
                return true;
            }
        }
        return false;
    }

    private View obtainView(int position) {
        // Takes the oldest recycled view, if there is one; the adapter may reuse it or return a
        // new view.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.removeFirst();
        View child = mAdapter.getView(position, convertView, this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return child;
    }

    private void measureItem(View child, int heightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int widthSpec;
        // Width rules: a fixed size is exact, and MATCH_PARENT fills the content width once this
        // view has a width. WRAP_CONTENT, or MATCH_PARENT before the first layout, is unbounded,
        // so the item takes its natural width.
        if (lp.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT && getWidth() > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int size = MeasureSpec.getSize(heightSpec);
        int mode = MeasureSpec.getMode(heightSpec);
        int childHeightSpec;
        // Height rules: a fixed height is exact, and MATCH_PARENT takes the full offered size when
        // that size is bounded; otherwise the offered size is a cap. In layoutItems, with 120 px
        // of content height, an item with default params measures exactly 120 px tall.
        if (lp.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = mode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, childHeightSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 子项自己处理点击的同时，这里也要看到手势用来滚动
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, even one a child consumed, so a drag that starts on a
        // clickable item still scrolls.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
