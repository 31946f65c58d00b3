package com.galraria.hyc.fragment;

import android.support.v4.app.Fragment;

import com.galraria.hyc.fragments.FuelVoucherListCommonFragment;

/**
 * 加油券分页(FuelVoucherListActivitySec)每一页的内容: 代金券列表(按城市, 可按油品和品牌筛选)
 */
public class FragmentFactory {

	public static Fragment create() {
		return FuelVoucherListCommonFragment.newInstance();
	}
}
