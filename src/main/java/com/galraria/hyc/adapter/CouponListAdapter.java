package com.galraria.hyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.model.CouponInfo;

import java.util.List;

/**
 * 我的优惠券: 每张券一行, 显示面值、说明、使用范围和有效期.
 * 列表由页面持有, 页面改动后调用 notifyDataSetChanged.
 */
public class CouponListAdapter extends BaseAdapter {

	private Context context;
	private List<CouponInfo> coupons;

	public CouponListAdapter(Context context, List<CouponInfo> coupons) {
		this.context = context;
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.valueText = (TextView) convertView.findViewById(R.id.coupon_item_value);
			holder.descText = (TextView) convertView.findViewById(R.id.coupon_item_desc);
			holder.scopeText = (TextView) convertView.findViewById(R.id.coupon_item_scope);
			holder.dateText = (TextView) convertView.findViewById(R.id.coupon_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponInfo coupon = coupons.get(position);
		holder.valueText.setText("￥" + coupon.couponValue);
		holder.descText.setText(coupon.couponDesc);
		holder.scopeText.setText("使用范围: " + coupon.couponScope);
		holder.dateText.setText("有效期至 " + coupon.couponEffectiveDate);
		return convertView;
	}

	private static class ViewHolder {
		TextView valueText;
		TextView descText;
		TextView scopeText;
		TextView dateText;
	}
}
