/*
 * Lists a car's monthly parking plans, one row each, showing lot, address, monthly fee, billing
 * day and status. The status string picks text from two parallel arrays through statusIndex, and
 * an unknown status hides the action button. The row and the button share one listener that hands
 * the whole MonthlyInfo to the page.
 */
package com.galraria.hyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.model.MonthlyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆的包月列表: 每个包月一行, 显示停车场、地址、月费、扣费日和状态, 带一个按状态操作的按钮.
 * 状态: 1 审核中, 2 审核未通过, 3 审核通过, 4 待缴费, 5 已取消自动续费, 6 自动续费中, 7 已停止续费.
 * 按钮(及整行)的点击交给 OnMonthlyInfoClickListener, 由页面按状态处理(查看电话、在线支付、续费设置).
 */
public class MonthlyInfoAdapter extends BaseAdapter {

	public interface OnMonthlyInfoClickListener {
		void onMonthlyInfoClick(MonthlyInfo monthlyInfo);
	}

	/**
	 * Index i holds the text for status i + 1; statusIndex relies on this order.
	 */
	private static final String[] STATUS_TEXTS = { "审核中", "审核未通过", "审核通过", "待缴费", "已取消自动续费", "自动续费中",
			"已停止续费" };
	/** 各状态的按钮文字: 1~3 查看电话, 4 在线支付, 5~7 续费设置 */
	private static final String[] ACTION_TEXTS = { "物业电话", "客服电话", "物业电话", "在线支付", "恢复自动续费", "取消自动续费",
			"重新申请续费" };

	private Context context;
	private OnMonthlyInfoClickListener listener;
	private List<MonthlyInfo> monthlyInfos = new ArrayList<MonthlyInfo>();

	public MonthlyInfoAdapter(Context context, OnMonthlyInfoClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(List<MonthlyInfo> monthlyInfos) {
		// The adapter keeps this list reference itself and does not refresh the view.
		this.monthlyInfos = monthlyInfos;
	}

	@Override
	public int getCount() {
		return monthlyInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return monthlyInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.monthly_info_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.aliasText = (TextView) convertView.findViewById(R.id.monthly_item_alias);
			holder.addressText = (TextView) convertView.findViewById(R.id.monthly_item_address);
			holder.priceText = (TextView) convertView.findViewById(R.id.monthly_item_price);
			holder.billDayText = (TextView) convertView.findViewById(R.id.monthly_item_bill_day);
			holder.statusText = (TextView) convertView.findViewById(R.id.monthly_item_status);
			holder.actionButton = (Button) convertView.findViewById(R.id.monthly_item_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MonthlyInfo info = monthlyInfos.get(position);
		holder.aliasText.setText(info.alias);
		holder.addressText.setText(info.address);
		// For example, a price of 300 and a billDay of 5 show "￥300/月" and "每月5日扣费".
		holder.priceText.setText("￥" + info.price + "/月");
		holder.billDayText.setText("每月" + info.billDay + "日扣费");

		// Both branches set visibility because a recycled row may still hold the other state.
		int index = statusIndex(info.status);
		if (index < 0) {
			holder.statusText.setText("");
			holder.actionButton.setVisibility(View.GONE);
		} else {
			holder.statusText.setText(STATUS_TEXTS[index]);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(ACTION_TEXTS[index]);
		}

		// The listener captures the item rather than the position, so the page receives the plan
		// itself.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMonthlyInfoClick(info);
			}
		};
		holder.actionButton.setOnClickListener(click);
		convertView.setOnClickListener(click);
		return convertView;
	}

	/** 状态 "1"~"7" 对应 0~6, 其他为 -1 */
	private static int statusIndex(String status) {
		// Only a single character from '1' to '7' maps to an index. For example, "4" gives 3, so
		// the row shows "待缴费" with an "在线支付" button, while "10", "" or null give -1.
		if (status != null && status.length() == 1 && status.charAt(0) >= '1' && status.charAt(0) <= '7') {
			return status.charAt(0) - '1';
		}
		return -1;
	}

	private static class ViewHolder {
		TextView aliasText;
		TextView addressText;
		TextView priceText;
		TextView billDayText;
		TextView statusText;
		Button actionButton;
	}
}
