/*
 * Shows the logged-in phone number at the top and a list of feature entries. Login state is read
 * from saved preferences each time, and a non-empty TOKEN means logged in. Entries that need an
 * account open GeneralLoginActivity when logged out, while customer service and more always open
 * directly.
 */
package com.galraria.hyc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.activitys.ActListActivity;
import com.galraria.hyc.activitys.BackbagsActivity;
import com.galraria.hyc.activitys.BalanceActivity;
import com.galraria.hyc.activitys.BillingActivity2;
import com.galraria.hyc.activitys.CustomerActivity;
import com.galraria.hyc.activitys.EnvelopeActivity;
import com.galraria.hyc.activitys.GeneralLoginActivity;
import com.galraria.hyc.activitys.MoreActivity;
import com.galraria.hyc.activitys.MyCarActivity;
import com.galraria.hyc.utils.PrefsUtils;

/**
 * 主页"我的"标签: 顶部显示登录的手机号(未登录时点击去登录), 下面是各功能入口.
 * 需要登录的入口在未登录(没有 TOKEN)时先去登录.
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Refreshed in onResume: shows LOGIN_NAME when logged in and a tap-to-login prompt otherwise.
	 */
	private TextView accountText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		accountText = (TextView) view.findViewById(R.id.my_fragment_account);
		accountText.setOnClickListener(this);
		view.findViewById(R.id.my_fragment_car).setOnClickListener(this);
		view.findViewById(R.id.my_fragment_balance).setOnClickListener(this);
		view.findViewById(R.id.my_fragment_bank_card).setOnClickListener(this);
		view.findViewById(R.id.my_fragment_bill).setOnClickListener(this);
		view.findViewById(R.id.my_fragment_act).setOnClickListener(this);
		view.findViewById(R.id.my_fragment_envelope).setOnClickListener(this);
		view.findViewById(R.id.my_fragment_customer).setOnClickListener(this);
		view.findViewById(R.id.my_fragment_more).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录或退出登录之后回到本页时刷新
		accountText.setText(isLoggedIn() ? PrefsUtils.getString(getActivity(), "LOGIN_NAME") : "未登录，点击登录");
	}

	/**
	 * Reads TOKEN from preferences on each call instead of caching it, so a login made in another
	 * screen is picked up at once.
	 */
	private boolean isLoggedIn() {
		return !TextUtils.isEmpty(PrefsUtils.getString(getActivity(), "TOKEN"));
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.my_fragment_account:
			// When already logged in, tapping the account line does nothing.
			if (isLoggedIn()) {
				return;
			}
			target = GeneralLoginActivity.class;
			break;
		case R.id.my_fragment_car:
			target = MyCarActivity.class;
			break;
		case R.id.my_fragment_balance:
			target = BalanceActivity.class;
			break;
		case R.id.my_fragment_bank_card:
			target = BackbagsActivity.class;
			break;
		case R.id.my_fragment_bill:
			target = BillingActivity2.class;
			break;
		case R.id.my_fragment_act:
			target = ActListActivity.class;
			break;
		case R.id.my_fragment_envelope:
			target = EnvelopeActivity.class;
			break;
		case R.id.my_fragment_customer:
			// 客服中心和更多不需要登录
			startActivity(new Intent(getActivity(), CustomerActivity.class));
			return;
		case R.id.my_fragment_more:
			startActivity(new Intent(getActivity(), MoreActivity.class));
			return;
		default:
			return;
		}
		// Every entry that reaches here needs an account. When TOKEN is empty, the login screen
		// opens instead of the chosen one.
		if (!isLoggedIn()) {
			target = GeneralLoginActivity.class;
		}
		startActivity(new Intent(getActivity(), target));
	}
}
