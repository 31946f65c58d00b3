/*
 * Home tab with three entries, each starting its own activity: fuel vouchers, gifts and the
 * convenience store.
 */
package com.galraria.hyc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.FuelConvenitentStoreActivity;
import com.galraria.hyc.activitys.FuelPresentActivity;
import com.galraria.hyc.activitys.FuelVoucherListActivitySec;

/**
 * 主页"加油"标签: 加油优惠券、礼品和便利店三个入口
 */
public class GasFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gas, container, false);
		view.findViewById(R.id.gas_fragment_voucher).setOnClickListener(this);
		view.findViewById(R.id.gas_fragment_present).setOnClickListener(this);
		view.findViewById(R.id.gas_fragment_store).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Taps on any other view are ignored. The fragment keeps no state, so each tap just starts
		// a new activity without extras.
		switch (v.getId()) {
		case R.id.gas_fragment_voucher:
			startActivity(new Intent(getActivity(), FuelVoucherListActivitySec.class));
			break;
		case R.id.gas_fragment_present:
			startActivity(new Intent(getActivity(), FuelPresentActivity.class));
			break;
		case R.id.gas_fragment_store:
			startActivity(new Intent(getActivity(), FuelConvenitentStoreActivity.class));
			break;
		default:
			break;
		}
	}
}
