package com.galraria.hyc.fragment;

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
	 * 所以只有当前显示的页面去定位, 翻到某页时再为它定位。
	 */
	public static class VoucherPage extends FuelVoucherListCommonFragment {

		@Override
		public void requestLocation() {
			if (getUserVisibleHint()) {
				super.requestLocation();
			}
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			if (isVisibleToUser && isResumed()) {
				super.requestLocation();
			}
		}
	}
}
