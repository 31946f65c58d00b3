/*
 * Lists the user's cars, one row each, from a list replaced through setCars or shrunk through
 * removeCar. getView reuses rows through a tagged ViewHolder and fills the plate, a status line
 * and the lock button text. It rebinds three click listeners that pass the row position to
 * OnCarItemListener, which owns all actions.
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
import com.galraria.hyc.api.model.Car;

import java.util.ArrayList;

/**
 * 我的车辆列表: 每辆车一行, 显示车牌、是否在停车场内、是否锁定, 带锁车/解锁和删除按钮.
 * 按钮和整行的点击交给 OnCarItemListener, 参数是行号.
 */
public class CarAdapter extends BaseAdapter {

	public interface OnCarItemListener {
		void onDeleteCar(int pos);

		void onLockCar(int pos);

		void onCarClick(int pos);
	}

	private Context context;
	private OnCarItemListener listener;
	private ArrayList<Car> cars = new ArrayList<Car>();

	public CarAdapter(Context context, OnCarItemListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 换成服务器返回的车辆列表, null 当作空列表
	 */
	public void setCars(ArrayList<Car> cars) {
		// Unlike removeCar, this does not refresh the list by itself.
		this.cars = cars == null ? new ArrayList<Car>() : cars;
	}

	/**
	 * 删除成功后移除这辆车并刷新
	 */
	public void removeCar(Car car) {
		// List.remove drops the first element equal to car by Car.equals; if none matches, the
		// list is unchanged but is still refreshed.
		cars.remove(car);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row caches its four views in a holder stored as the row's tag; a recycled row
		// takes them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.car_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.carNumText = (TextView) convertView.findViewById(R.id.car_item_num);
			holder.stateText = (TextView) convertView.findViewById(R.id.car_item_state);
			holder.lockButton = (Button) convertView.findViewById(R.id.car_item_lock);
			holder.deleteButton = (Button) convertView.findViewById(R.id.car_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Car car = cars.get(position);
		holder.carNumText.setText(car.carNum);

		StringBuilder state = new StringBuilder();
		// A rejected car ("2") shows only that status. Otherwise the line combines stay and lock
		// flags; for example isStay "1" with isLock "1" gives "在停车场内 · 已锁定".
		if ("2".equals(car.isVerify)) {
			state.append("未通过审核");
		} else {
			state.append("1".equals(car.isStay) ? "在停车场内" : "不在停车场内");
			if ("1".equals(car.isLock)) {
				state.append(" · 已锁定");
			}
		}
		holder.stateText.setText(state);

		// 车辆不在停车场内时不能锁车(页面对 isStay 为 "2" 的车不做处理), 按钮隐藏
		holder.lockButton.setVisibility("2".equals(car.isStay) ? View.GONE : View.VISIBLE);
		// The button offers the opposite of the current lock state.
		holder.lockButton.setText("1".equals(car.isLock) ? "解锁" : "锁车");

		// Listeners are set on every bind so that a recycled row reports its current position, not
		// the one it was built for.
		holder.lockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLockCar(position);
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteCar(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCarClick(position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView carNumText;
		TextView stateText;
		Button lockButton;
		Button deleteButton;
	}
}
