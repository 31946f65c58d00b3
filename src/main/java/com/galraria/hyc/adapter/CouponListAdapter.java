/*
 * Binds coupon rows from a list the page owns, showing face value, description, scope and expiry
 * date. Each field is shown with a fixed label.
 */
package com.galraria.hyc.adapter;

import android.content.Context;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.api.model.CouponInfo;

import java.util.List;

/**
 * 我的优惠券: 每张券一行, 显示面值、说明、使用范围和有效期.
 * 列表由页面持有, 页面改动后调用 notifyDataSetChanged.
 */
public class CouponListAdapter extends CommonAdapter<CouponInfo> {

	public CouponListAdapter(Context context, List<CouponInfo> coupons) {
		super(context, R.layout.coupon_list_adapter_item, coupons);
	}

	@Override
	protected void convert(ViewHolder holder, CouponInfo coupon, int position) {
		// The value is shown with the yuan sign, for example 5 becomes "￥5".
		holder.setText(R.id.coupon_item_value, "￥" + coupon.couponValue);
		holder.setText(R.id.coupon_item_desc, coupon.couponDesc);
		holder.setText(R.id.coupon_item_scope, "使用范围: " + coupon.couponScope);
		holder.setText(R.id.coupon_item_date, "有效期至 " + coupon.couponEffectiveDate);
	}
}
