package com.galraria.hyc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.model.RechargeRecordResp.RechargeRecordListEntity.RechargeRecordDetailEntity;

import java.util.List;

/**
 * 充值记录: 每次充值一行, 显示支付方式、时间、金额和赠送金额;
 * 同一个月的第一条上方显示月份和当月充值合计.
 * 列表由页面持有, 页面改动后调用 notifyDataSetChanged.
 */
public class RechargeRecordAdapter extends BaseAdapter {

	private Context context;
	private List<RechargeRecordDetailEntity> records;

	public RechargeRecordAdapter(Context context, List<RechargeRecordDetailEntity> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recharge_record_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.monthLayout = convertView.findViewById(R.id.recharge_record_month_layout);
			holder.monthText = (TextView) convertView.findViewById(R.id.recharge_record_month);
			holder.monthTotalText = (TextView) convertView.findViewById(R.id.recharge_record_month_total);
			holder.typeText = (TextView) convertView.findViewById(R.id.recharge_record_type);
			holder.timeText = (TextView) convertView.findViewById(R.id.recharge_record_time);
			holder.amountText = (TextView) convertView.findViewById(R.id.recharge_record_amount);
			holder.presentText = (TextView) convertView.findViewById(R.id.recharge_record_present);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RechargeRecordDetailEntity record = records.get(position);
		String month = record.getMonthDate();
		// 月份标题只在该月的第一条上显示
		boolean firstOfMonth = position == 0
				|| !TextUtils.equals(month, records.get(position - 1).getMonthDate());
		holder.monthLayout.setVisibility(firstOfMonth ? View.VISIBLE : View.GONE);
		holder.monthText.setText(month);
		holder.monthTotalText.setText("合计 ￥" + record.getGroupTotalAmount());
		holder.typeText.setText(record.getRechargeType());
		holder.timeText.setText(record.getCreateTime());
		holder.amountText.setText("+￥" + record.getAmount());
		// 有赠送金额时才显示
		String present = record.getPresentAmount();
		if (TextUtils.isEmpty(present) || Double.parseDouble(present) == 0) {
			holder.presentText.setVisibility(View.GONE);
		} else {
			holder.presentText.setVisibility(View.VISIBLE);
			holder.presentText.setText("赠送 ￥" + present);
		}
		return convertView;
	}

	private static class ViewHolder {
		View monthLayout;
		TextView monthText;
		TextView monthTotalText;
		TextView typeText;
		TextView timeText;
		TextView amountText;
		TextView presentText;
	}
}
