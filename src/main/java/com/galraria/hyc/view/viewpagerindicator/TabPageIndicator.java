/*
 * Builds a horizontal strip with one TextView tab per page of the bound ViewPager. Each tab
 * carries its page index as its tag. The component listens to the pager in one direction and
 * drives it in the other: a tab tap calls setCurrentItem on the pager, and the pager's
 * page-selected callback restyles the tabs. Every call to setViewPager rebuilds the tabs, and the
 * selected tab is centred once layout has run.
 */
package com.galraria.hyc.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galraria.hyc.R;

/**
 * 与 ViewPager 绑定的标签条：每页一个标签，文字取自适配器的 getPageTitle。
 * 点标签切到对应页，翻页时当前标签高亮并滚动到可见处。
 */
public class TabPageIndicator extends HorizontalScrollView {

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Read by the posted scroll task when it runs, so only the latest selection is scrolled to.
	 */
	private int selectedIndex;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setCurrentItem(position);
		}
	};

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the index set in notifyDataSetChanged. Changing the page here then comes
			// back through pageListener to restyle the tabs.
			viewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Together with the tabs' equal weights, this stretches the tabs across the full width
		// when they fit on screen.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			// Detaches from the previous pager, so it no longer changes this strip.
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(pageListener);
		// The pager must already have an adapter, because the rebuild reads its count and titles.
		notifyDataSetChanged();
	}

	/** 按适配器重建全部标签 */
	private void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setTag(i);
			// A null title becomes an empty tab rather than a null text.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			// 12 dp of horizontal padding is converted to pixels, so at density 2.0 each side gets
			// 24 px.
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(tabClickListener);
			// Width 0 with weight 1 gives the tabs equal shares of the row.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(viewPager.getCurrentItem());
	}

	/** 高亮第 item 个标签并把它滚到中间 */
	private void setCurrentItem(int item) {
		selectedIndex = item;
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(getResources().getColor(selected ? R.color.tabpageindicator_text_selected
					: R.color.tabpageindicator_text));
			tab.setBackgroundResource(selected ? R.color.tabpageindicator_tab_selected_bg
					: R.color.tabpageindicator_tab_bg);
		}
		// Posted so the tabs have been laid out and their positions and widths are known.
		post(new Runnable() {
			@Override
			public void run() {
				// Skips the scroll if the tabs were rebuilt with fewer entries before this ran.
				if (selectedIndex < tabLayout.getChildCount()) {
					View tab = tabLayout.getChildAt(selectedIndex);
					// Centres the tab. For example, a tab at left 400 px and 200 px wide, in a 600
					// px strip, scrolls to 400 - (600 - 200) / 2 = 200.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
	}
}
