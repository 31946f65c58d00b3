package com.galraria.hyc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.model.BillListNewResp.BillListEntity.BillDetailListEntity;

import java.util.List;

/**
 * 账单列表(按月分组的新版账单): 每条账单一行, 显示停车场、时间和金额;
 * 同一个月的第一条上方显示月份和当月合计.
 * 列表由页面持有, 页面改动后调用 notifyDataSetChanged.
 */
public class BillDetailAdapter extends BaseAdapter {

	private Context context;
	private List<BillDetailListEntity> bills;

	public BillDetailAdapter(Context context, List<BillDetailListEntity> bills) {
		this.context = context;
		this.bills = bills;
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bill_detail_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.monthLayout = convertView.findViewById(R.id.bill_detail_month_layout);
			holder.monthText = (TextView) convertView.findViewById(R.id.bill_detail_month);
			holder.monthTotalText = (TextView) convertView.findViewById(R.id.bill_detail_month_total);
			holder.parkingText = (TextView) convertView.findViewById(R.id.bill_detail_parking);
			holder.timeText = (TextView) convertView.findViewById(R.id.bill_detail_time);
			holder.priceText = (TextView) convertView.findViewById(R.id.bill_detail_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BillDetailListEntity bill = bills.get(position);
		String month = bill.getOrderTimeMonth();
		// 月份标题只在该月的第一条上显示
		boolean firstOfMonth = position == 0
				|| !TextUtils.equals(month, bills.get(position - 1).getOrderTimeMonth());
		holder.monthLayout.setVisibility(firstOfMonth ? View.VISIBLE : View.GONE);
		holder.monthText.setText(month);
		holder.monthTotalText.setText("合计 ￥" + bill.getGroupTotalPrice());
		holder.parkingText.setText(bill.getParkingName());
		holder.timeText.setText(bill.getOrderTime());
		holder.priceText.setText("￥" + bill.getPrice());
		return convertView;
	}

	private static class ViewHolder {
		View monthLayout;
		TextView monthText;
		TextView monthTotalText;
		TextView parkingText;
		TextView timeText;
		TextView priceText;
	}
}
