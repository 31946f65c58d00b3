/*
 * Lists the wallet's bound bank cards, one row each, showing the bank name and card tail number.
 * Rows are reused through a ViewHolder stored in the row's tag. The data comes from setData, and a
 * null list becomes empty.
 */
package com.galraria.hyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.model.BankCard;

import java.util.ArrayList;

/**
 * 钱包里绑定的银行卡: 每张卡一行, 显示银行名称和卡号尾号
 */
public class CardListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BankCard> cards = new ArrayList<BankCard>();

	public CardListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 换成服务器返回的银行卡列表, null 当作空列表
	 */
	public void setData(ArrayList<BankCard> cards) {
		// Replacing the list does not refresh the view; notifyDataSetChanged must follow.
		this.cards = cards == null ? new ArrayList<BankCard>() : cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its text views; reused rows take the cached holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.card_list_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.bankText = (TextView) convertView.findViewById(R.id.card_item_bank);
			holder.lastNoText = (TextView) convertView.findViewById(R.id.card_item_last_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BankCard card = cards.get(position);
		holder.bankText.setText(card.bank);
		// Only the stored last digits are shown, prefixed with "尾号 ".
		holder.lastNoText.setText("尾号 " + card.lastNo);
		return convertView;
	}

	private static class ViewHolder {
		TextView bankText;
		TextView lastNoText;
	}
}
