/*
 * Creates the voucher-list page used for each tab. VoucherPage defers each location request to the
 * current page and gates it on that page's state.
 */
package com.galraria.hyc.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.galraria.hyc.fragments.FuelVoucherListCommonFragment;

/**
 * 加油券分页(FuelVoucherListActivitySec)每一页的内容: 代金券列表(按城市, 可按油品和品牌筛选)
 */
public class FragmentFactory {

	public static Fragment create() {
		return new VoucherPage();
	}

	/**
	 * 分页里的一页。定位结果只回调最后设置监听的页面, 而 ViewPager 会同时启动相邻的页面,
	 * 所以只有当前显示的页面去定位, 翻到某页时再为它定位。翻页时移出的页面暂停时会停掉各页共用的定位,
	 * 所以等翻页做完再定位。
	 */
	public static class VoucherPage extends FuelVoucherListCommonFragment {

		private final Handler handler = new Handler();

		@Override
		public void requestLocation() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// This is checked again when the posted task runs, because the page may have
					// been swiped away or paused in the meantime.
					if (getUserVisibleHint() && isResumed()) {
						VoucherPage.super.requestLocation();
					}
				}
			});
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			// A page that becomes visible before it is resumed gets no request from here.
			if (isVisibleToUser && isResumed()) {
				requestLocation();
			}
		}
	}
}
