/*
 * Hosts a ViewPager of slides and a row of dot indicators, with optional looping and timed
 * auto-advance. Slides are kept in mSliders. SliderAdapter exposes them to the pager and
 * multiplies the page count when looping, and adding a slide rebuilds the dots and returns to the
 * first slide. A main-thread Handler runs mScrollRunnable every three seconds while auto-scroll is
 * on; touches, detach and re-attach cancel or restart that timer. On page selection the dots are
 * recolored by taking the pager position modulo the slide count.
 */
package com.galraria.hyc.view.infiniteindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galraria.hyc.R;
import com.galraria.hyc.view.infiniteindicator.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示各页（BaseSliderView），下方一排圆点指示当前页，可自动轮播。
 * 设置为无限轮播后，最后一页之后接着第一页，第一页之前是最后一页。
 */
public class InfiniteIndicatorLayout extends RelativeLayout {

    /** 自动轮播的间隔（毫秒） */
    private static final long AUTO_SCROLL_INTERVAL = 3000;
    /** 无限轮播时每张图重复的轮数，起始停在中间一轮 */
    private static final int INFINITE_ROUNDS = 1000;

    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final SliderAdapter mAdapter = new SliderAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInfinite;
    /**
     * Records that auto-scroll was requested, so that touch release and re-attach know to restart
     * the timer; the pending callback is what actually moves the pages.
     */
    private boolean mAutoScrolling;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            // With zero or one slide nothing moves, but the runnable still reposts itself. At the
            // end of the page range it jumps to 0 without animation: three slides without looping
            // and current page 2 give next 3, which is not below 3, so the pager goes to page 0.
            if (mSliders.size() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(next < count ? next : 0, next < count);
            }
            mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        mIndicator.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicator, lp);
    }

    public void setInfinite(boolean infinite) {
        mInfinite = infinite;
        // The page count depends on the looping flag, so the adapter is refreshed before the pager
        // moves to the new start page.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(startItem(), false);
        updateIndicator();
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
        // 从第一张开始显示
        mViewPager.setCurrentItem(startItem(), false);
        rebuildIndicator();
    }

    public void removeAllSliders() {
        mSliders.clear();
        mAdapter.notifyDataSetChanged();
        rebuildIndicator();
    }

    public void startAutoScroll() {
        mAutoScrolling = true;
        // Removing first keeps at most one pending callback, so repeated calls do not stack
        // timers.
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        mAutoScrolling = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        if (position == IndicatorPosition.Center_Bottom) {
            lp.addRule(CENTER_HORIZONTAL);
            lp.addRule(ALIGN_PARENT_BOTTOM);
        }
        // Reapplying the params makes the added rules take effect.
        mIndicator.setLayoutParams(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动轮播，松开后继续
        if (mAutoScrolling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mScrollRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // After release the countdown restarts from the full interval.
                mHandler.removeCallbacks(mScrollRunnable);
                mHandler.postDelayed(mScrollRunnable, AUTO_SCROLL_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it does not keep posting while detached; mAutoScrolling stays set, so
        // attaching again resumes it.
        mHandler.removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScrolling) {
            mHandler.removeCallbacks(mScrollRunnable);
            mHandler.postDelayed(mScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    /** 显示第一张图时 ViewPager 的位置：无限轮播时取中间一轮的开头 */
    private int startItem() {
        // With 4 slides looping this gives 4 × 500 = 2000, and 2000 % 4 = 0. Slide 0 and its dot
        // are shown, with about 2000 pages available in each direction.
        int size = mSliders.size();
        return isLooping() ? size * (INFINITE_ROUNDS / 2) : 0;
    }

    private boolean isLooping() {
        // A single slide is never repeated, so looping needs at least two slides.
        return mInfinite && mSliders.size() > 1;
    }

    private void rebuildIndicator() {
        mIndicator.removeAllViews();
        int size = mSliders.size();
        // Dots are built only for two or more slides, so a single slide shows no indicator.
        if (size > 1) {
            int dot = dp(7);
            for (int i = 0; i < size; i++) {
                View v = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                mIndicator.addView(v, lp);
            }
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int size = mSliders.size();
        // Skips until the dot count matches the slide count, which covers the one-slide case with
        // no dots and avoids a modulo by zero.
        if (size == 0 || mIndicator.getChildCount() != size) {
            return;
        }
        int current = mViewPager.getCurrentItem() % size;
        for (int i = 0; i < size; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(getResources().getColor(i == current
                    ? R.color.infinite_indicator_dot_selected : R.color.infinite_indicator_dot_normal));
            mIndicator.getChildAt(i).setBackground(d);
        }
    }

    /**
     * Rounds to the nearest pixel: 7 dp at density 2.75 is 19.25 + 0.5, which the cast makes 19.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public enum IndicatorPosition {
        Center_Bottom
    }

    /** 各页的 View 每次新建，位置对图片数取余得到是哪一张 */
    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = mSliders.size();
            // Looping multiplies the count by INFINITE_ROUNDS, so 3 slides become 3000 pages.
            return isLooping() ? size * INFINITE_ROUNDS : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变了就重建全部页
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Slide views are created fresh for each page. When looping with two slides, the same
            // slide can fill two live pages at once without sharing a view.
            View view = mSliders.get(position % mSliders.size()).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
