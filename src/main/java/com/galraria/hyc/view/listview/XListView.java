/*
 * Pull-to-refresh and load-more behaviour is handled inside the list's own touch handling rather
 * than by a wrapping layout. On ACTION_MOVE, the finger's travel, divided by OFFSET_RADIO, either
 * grows the header container's height at the top of the list or grows the footer content's bottom
 * margin at the bottom. On release, those sizes are compared with mHeaderHeight and
 * mPullLoadMoreDelta to decide whether onRefresh or onLoadMore fires. The flags mPullRefreshing
 * and mPullLoading stay true from the callback until stopRefresh or stopLoadMore, and while set
 * they block a second callback. The class keeps its own scroll listener installed and forwards to
 * the caller's listener, so auto-load and the caller's scroll handling run side by side.
 */
package com.galraria.hyc.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galraria.hyc.R;

/**
 * 带下拉刷新头和上拉加载更多尾部的 ListView。
 * 下拉头部超过头部高度后松手，或调用 autoRefresh，会回调 onRefresh；
 * 上拉尾部、点击尾部，或开启自动加载后滚动停在最后一项，会回调 onLoadMore。
 * 数据回来后调用方用 stopRefresh / stopLoadMore 收起对应状态。
 */
public class XListView extends ListView {

    /** 手指移动距离除以这个数，才是头部/尾部伸出的距离 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 尾部上拉超过这个距离（dp）松手就加载更多 */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;

    /**
     * Header and footer share these states: NORMAL shows the "pull" hint, READY shows the
     * "release" hint once past the threshold, and LOADING shows the progress bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * A value of -1 means no gesture is being tracked. Positions are raw screen Y, so each delta
     * does not shift as the header or footer resizes the list.
     */
    private float mLastY = -1;
    private IXListViewListener mListener;
    /**
     * This holds the caller's listener. It is called from the listener installed in the
     * constructor, never installed directly.
     */
    private OnScrollListener mScrollListener;

    // 头部：container 的高度随下拉变化，内容固定高度贴底
    private final View mHeaderView;
    private final View mHeaderContainer;
    private final View mHeaderContent;
    private final TextView mHeaderArrow;
    private final ProgressBar mHeaderProgressBar;
    private final TextView mHeaderHint;
    /**
     * Full header height in pixels. A pull past it makes the release start a refresh, and the
     * header rests at this height while refreshing.
     */
    private final int mHeaderHeight;

    // 尾部：上拉时内容的 bottomMargin 变大
    private final View mFooterView;
    private final View mFooterContent;
    private final ProgressBar mFooterProgressBar;
    private final TextView mFooterHint;
    /**
     * The 50 dp threshold is converted to pixels and rounded. At density 3.0 this is 50 * 3 + 0.5
     * = 150.5, which truncates to 150 px.
     */
    private final int mPullLoadMoreDelta;
    /**
     * Guards setAdapter so the footer is added only on the first call.
     */
    private boolean mIsFooterReady;

    /**
     * Pull-to-refresh is on by default. Load-more and auto-load stay off until their setters are
     * called.
     */
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mEnableAutoLoad;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent, so the list supplies the header's layout params when it is
        // added.
        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (TextView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // Passing false makes the header non-selectable, so it is not treated as a clickable item.
        // It is added in the constructor, which puts it ahead of any setAdapter call.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP * getResources().getDisplayMetrics().density + 0.5f);
        // Tapping the footer is one of three routes into startLoadMore. That method ignores the
        // tap while load-more is off or a load is running.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // 默认不开启加载更多，尾部不占位置
        mFooterContent.setVisibility(View.GONE);

        // Calls super directly, because this class's own setOnScrollListener only stores the
        // listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 自动加载：滚动停下时最后一项（尾部）可见
                if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部要排在调用方自己的 footer 之后，所以在 setAdapter 时才加，且只加一次
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added as non-selectable, like the header. Adding it once keeps repeated setAdapter
            // calls from stacking footers.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 调用方的滚动监听与自身的自动加载监听并存：这里只保存，由自身监听转发。
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE, so the header content keeps its layout space while only its
        // drawing is hidden.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears any load in progress, so the next trigger can call onLoadMore again without a
        // stopLoadMore.
        mPullLoading = false;
        if (enable) {
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
        } else {
            // The margin is reset before hiding, so re-enabling does not show a footer that is
            // still stretched.
            setFooterBottomMargin(0);
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /**
     * 开启后，列表滚动停在最底部时自动加载更多（仍需 setPullLoadEnable(true)）。
     */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    /**
     * 显示正在刷新的头部并回调 onRefresh。
     */
    public void autoRefresh() {
        // With pull-refresh disabled the header is not opened, but the state still becomes LOADING
        // and onRefresh is still called.
        if (mEnablePullRefresh) {
            setHeaderVisibleHeight(mHeaderHeight);
        }
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        // Only acts while refreshing, so extra calls do nothing. It returns the header to NORMAL
        // and collapses it to zero height.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        // Only the footer's text and progress bar need resetting here, because its margin is
        // already returned to 0 when the finger lifts.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position if the gesture was not started by an ACTION_DOWN this view saw. The
        // first MOVE then yields a delta of 0 instead of a jump measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down. mLastY is updated on each move,
                // so every delta covers only the last step.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Header pulls happen only with the first item visible. Once the header is open,
                // upward moves are handled too, so pushing back shrinks it. For example, a 90 px
                // drag down adds 90 / 1.8 = 50 px of header height.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部上拉：拉出尾部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Handles UP, CANCEL and every other action, ending the gesture and resolving the
            // header and footer.
            default:
                // 抬起或取消
                mLastY = -1;
                // A refresh starts only when the header was pulled past its full height. A shorter
                // pull just collapses it.
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // 刷新中停在头部高度，否则收起
                    setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
                }
                // The footer always snaps back to a zero margin on release. It starts a load only
                // when it was stretched beyond mPullLoadMoreDelta.
                if (getFooterBottomMargin() > 0) {
                    if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    setFooterBottomMargin(0);
                }
                break;
        }
        // Always hands the event to ListView, so normal scrolling and flinging continue alongside
        // the stretching.
        return super.onTouchEvent(ev);
    }

    /**
     * This is the single entry point for tap, auto-load and release. The flag check means only one
     * onLoadMore runs until stopLoadMore or setPullLoadEnable resets it.
     */
    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        // The visible height is read back from the container's layout params, not from its
        // measured size.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // ListView 把高度 0 当作自适应，所以改的是头部里面 container 的高度
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Clamped at 0, because negative heights would be read as the MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) constants.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The fractional delta is rounded before being added, so a delta of 2.6 adds 3 px.
        setHeaderVisibleHeight(Math.round(delta) + getHeaderVisibleHeight());
        // The state is recomputed on every move, so the arrow and hint flip as the threshold is
        // crossed in either direction. The following setSelection keeps the list pinned at its top
        // while the header grows.
        setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        // 保持停在顶部
        setSelection(0);
    }

    private void setHeaderState(int state) {
        if (state == STATE_LOADING) {
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            // 箭头朝下是“下拉刷新”，朝上是“松开刷新”
            mHeaderArrow.setRotation(state == STATE_READY ? 180f : 0f);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            mHeaderHint.setText(state == STATE_READY
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    private int getFooterBottomMargin() {
        // The cast requires the footer content's parent in the footer layout to be a LinearLayout.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        // Clamped at 0, so pushing down past the rest position cannot give a negative margin.
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        setFooterBottomMargin(Math.round(delta) + getFooterBottomMargin());
        // A READY footer only changes its hint. The load itself waits for the release in
        // onTouchEvent.
        setFooterState(getFooterBottomMargin() > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
    }

    private void setFooterState(int state) {
        if (state == STATE_LOADING) {
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        } else {
            // Uses GONE, unlike the header's INVISIBLE, so the hint does not reserve the progress
            // bar's space.
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterHint.setText(state == STATE_READY
                    ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * 刷新和加载更多的回调。
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
