/*
 * Binds month-grouped bill rows from a list the page owns. Each row shows the parking lot, time
 * and price. A month header with that month's total appears only on a bill whose month differs
 * from the row above.
 */
package com.galraria.hyc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.api.model.BillListNewResp.BillListEntity.BillDetailListEntity;

import java.util.List;

/**
 * 账单列表(按月分组的新版账单): 每条账单一行, 显示停车场、时间和金额;
 * 同一个月的第一条上方显示月份和当月合计.
 * 列表由页面持有, 页面改动后调用 notifyDataSetChanged.
 */
public class BillDetailAdapter extends CommonAdapter<BillDetailListEntity> {

	public BillDetailAdapter(Context context, List<BillDetailListEntity> bills) {
		super(context, R.layout.bill_detail_adapter_item, bills);
	}

	@Override
	protected void convert(ViewHolder holder, BillDetailListEntity bill, int position) {
		String month = bill.getOrderTimeMonth();
		// 月份标题只在该月的第一条上显示
		boolean firstOfMonth = position == 0
				|| !TextUtils.equals(month, mDatas.get(position - 1).getOrderTimeMonth());
		// This relies on bills of one month being adjacent; for months A, A, B the header shows on
		// rows 0 and 2 only. Header text is still set on every row because recycled views may show
		// it.
		holder.getView(R.id.bill_detail_month_layout).setVisibility(firstOfMonth ? View.VISIBLE : View.GONE);
		holder.setText(R.id.bill_detail_month, month);
		// The monthly total comes from each bill's own group total field; nothing is summed here.
		holder.setText(R.id.bill_detail_month_total, "合计 ￥" + bill.getGroupTotalPrice());
		holder.setText(R.id.bill_detail_parking, bill.getParkingName());
		holder.setText(R.id.bill_detail_time, bill.getOrderTime());
		holder.setText(R.id.bill_detail_price, "￥" + bill.getPrice());
	}
}
