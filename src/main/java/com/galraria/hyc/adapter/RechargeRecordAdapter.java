/*
 * Binds recharge record rows from a list the page owns. Each row shows the payment type, time,
 * amount and any bonus. A month header with that month's total appears only when the month differs
 * from the row above.
 */
package com.galraria.hyc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.api.model.RechargeRecordResp.RechargeRecordListEntity.RechargeRecordDetailEntity;

import java.util.List;

/**
 * 充值记录: 每次充值一行, 显示支付方式、时间、金额和赠送金额;
 * 同一个月的第一条上方显示月份和当月充值合计.
 * 列表由页面持有, 页面改动后调用 notifyDataSetChanged.
 */
public class RechargeRecordAdapter extends CommonAdapter<RechargeRecordDetailEntity> {

	public RechargeRecordAdapter(Context context, List<RechargeRecordDetailEntity> records) {
		super(context, R.layout.recharge_record_adapter_item, records);
	}

	@Override
	protected void convert(ViewHolder holder, RechargeRecordDetailEntity record, int position) {
		String month = record.getMonthDate();
		// 月份标题只在该月的第一条上显示
		boolean firstOfMonth = position == 0
				|| !TextUtils.equals(month, mDatas.get(position - 1).getMonthDate());
		// Records of one month must be adjacent; for months A, B, B the header shows on rows 0 and
		// 1. Header text is set on every row for reuse.
		holder.getView(R.id.recharge_record_month_layout).setVisibility(firstOfMonth ? View.VISIBLE : View.GONE);
		holder.setText(R.id.recharge_record_month, month);
		holder.setText(R.id.recharge_record_month_total, "合计 ￥" + record.getGroupTotalAmount());
		holder.setText(R.id.recharge_record_type, record.getRechargeType());
		holder.setText(R.id.recharge_record_time, record.getCreateTime());
		holder.setText(R.id.recharge_record_amount, "+￥" + record.getAmount());
		// 有赠送金额时才显示
		String present = record.getPresentAmount();
		View presentText = holder.getView(R.id.recharge_record_present);
		// An empty bonus, or one that parses to zero such as "0.00", hides the bonus line. A value
		// like "10" shows "赠送 ￥10".
		if (TextUtils.isEmpty(present) || Double.parseDouble(present) == 0) {
			presentText.setVisibility(View.GONE);
		} else {
			presentText.setVisibility(View.VISIBLE);
			holder.setText(R.id.recharge_record_present, "赠送 ￥" + present);
		}
	}
}
