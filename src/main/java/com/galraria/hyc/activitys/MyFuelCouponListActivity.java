/*
 * Shows the signed-in user's fuel coupons in a pull-to-refresh list. getListData sends the stored
 * login mobile number to the coupon-list API on an IO thread. Back on the main thread, it posts
 * either a success message carrying the CouponListVO or a failure message to handler.
 * handleMessage then refills the shared coupons list, switches between the empty view and the
 * list, hides the loading bar and ends the list's refresh and load-more states. CouponAdapter
 * draws each CouponVO, choosing station text, colors, background and badge from its validUsedType
 * and status.
 */
package com.galraria.hyc.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.abslistview.CommonAdapter;
import com.galraria.hyc.adapter.abslistview.ViewHolder;
import com.galraria.hyc.http.Api.ApiUtils;
import com.galraria.hyc.http.function.HttpResultFunction;
import com.galraria.hyc.http.model.CouponListVO;
import com.galraria.hyc.http.model.CouponVO;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.utils.PreferencesUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.galraria.hyc.view.listview.XListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFuelCouponListActivity extends BaseAppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {

	@BindView(R.id.lv_fuel_coupon)
	XListView lvCoupon;
	@BindView(R.id.loadingbar)
	LinearLayout llLoading;
	@BindView(R.id.serverdata)
	LinearLayout llServerData;
	@BindView(R.id.tv_fuel_st_list_empty)
	TextView emptyView;

	private LoadingDialog loading;
	/**
	 * Backing list shared with couponAdapter; handleMessage changes it in place (clear, then
	 * addAll) so the adapter shows the new rows after notifyDataSetChanged.
	 */
	private ArrayList<CouponVO> coupons = new ArrayList<>();
	private CouponAdapter couponAdapter;
	private int flag;

	/**
	 * Set before a request is made and cleared in onNext, in onError or in the catch block; while
	 * it is true, getListData returns at once, so a refresh asked for mid-request is dropped.
	 */
	private boolean isRefreshing;

	private static final int MSG_FUELHONGBAO_LIST_SUCCESS = 3;
	private static final int MSG_FUELHONGBAO_LIST_FAILURE = 4;
	private static final int MSG_CLOSE_LOADING = 5;
	/**
	 * Every view change after a request is made in this handler, so the work runs on the looper
	 * the handler was created on, whichever callback posted the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_FUELHONGBAO_LIST_SUCCESS:
					try {
						// Each successful reply replaces the whole list rather than appending to
						// it.
						coupons.clear();
						CouponListVO couponHBS = (CouponListVO)msg.obj;
						if (couponHBS.list != null && couponHBS.list.size() >= 10) {
							lvCoupon.setPullLoadEnable(false);
						} else {
							lvCoupon.setPullLoadEnable(false);
						}
						if (couponHBS.list != null) {
							coupons.addAll(couponHBS.list);
						}
						// An empty reply shows the empty text in place of the list; tapping that
						// text retries through onClick.
						if (coupons == null || (coupons != null && coupons.size() <= 0)) {
							emptyView.setVisibility(View.VISIBLE);
							lvCoupon.setVisibility(View.GONE);
							Toast.makeText(MyFuelCouponListActivity.this, "没有核销券", Toast.LENGTH_SHORT).show();
						}else {
							emptyView.setVisibility(View.GONE);
							lvCoupon.setVisibility(View.VISIBLE);
							couponAdapter.notifyDataSetChanged();
						}
						// A successful reply ends here with the loading bar hidden, the data panel
						// shown and the list's pull headers returned to idle.
						llLoading.setVisibility(View.GONE);
						llServerData.setVisibility(View.VISIBLE);
						lvCoupon.stopLoadMore();
						lvCoupon.stopRefresh();

					} catch (Exception ex) {
					}
					break;
				// A failure leaves the previously loaded coupons untouched and only clears the
				// loading state.
				case MSG_FUELHONGBAO_LIST_FAILURE:
					Toast.makeText(MyFuelCouponListActivity.this, "获取红包失败", Toast.LENGTH_SHORT).show();
					llLoading.setVisibility(View.GONE);
					llServerData.setVisibility(View.VISIBLE);
					lvCoupon.stopLoadMore();
					lvCoupon.stopRefresh();
					break;
				case MSG_CLOSE_LOADING:
					unlockHandler.sendEmptyMessage(1000);
					if(loading!=null&&loading.isShowing()){
						loading.dismiss();
					}

					break;
				default:
					unlockHandler.sendEmptyMessage(1000);
					break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		initBack();
		setTitle("核销券");
		lvCoupon.setPullLoadEnable(false);
		// The list is created before the adapter, so the adapter and handleMessage work on the
		// same instance.
		coupons = new ArrayList<>();
		couponAdapter = new CouponAdapter(MyFuelCouponListActivity.this, coupons);
		lvCoupon.setAdapter(couponAdapter);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(this);
		lvCoupon.setXListViewListener(this);
		flag = 1;
		getListData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_fuel_coupon_list_layout;
	}

	@Override
	public void onClick(View v) {
		// isClick, declared outside this class, drops repeated taps while it is set; each branch
		// below posts message 1000 to unlockHandler.
		if(isClick) return;
		isClick=true;
		switch (v.getId()) {
			case R.id.bt_back:
				unlockHandler.sendEmptyMessage(1000);
				finish();
				setResult(0);
				break;
			// Tapping the empty text puts the screen back into its loading state with the list
			// visible, then asks the list to refresh itself.
			case R.id.tv_fuel_st_list_empty:
				unlockHandler.sendEmptyMessage(1000);
				llLoading.setVisibility(View.VISIBLE);
				llServerData.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				lvCoupon.setVisibility(View.VISIBLE);
				if (lvCoupon != null) {
					lvCoupon.autoRefresh();
				}
				break;
			default:
				unlockHandler.sendEmptyMessage(1000);
				break;
		}
	}

	/**
	 * 获取核销券列表数据
	 */
	private void getListData() {
		if (isRefreshing) return;
		isRefreshing = true;
		try {
			// The mobile number saved under LOGIN_NAME identifies the user; if none is stored, an
			// empty string is sent.
			String mobile = PreferencesUtils.getString(MyFuelCouponListActivity.this, "LOGIN_NAME", "");
			HashMap<String, String> params = new HashMap<>();
			params.put("mobile", mobile);
			// bindToLifecycle ties the request to the activity's lifecycle, and onErrorResumeNext
			// passes errors through HttpResultFunction before they reach the subscriber; the
			// network call runs on Schedulers.io and the callbacks on the main thread.
			ApiUtils.getHycApi(this).getMyCouponList(params)
					.compose(this.<CouponListVO>bindToLifecycle())
					.onErrorResumeNext(new HttpResultFunction<CouponListVO>())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new DisposableSubscriber<CouponListVO>() { //添加订阅者
						@Override
						public void onNext(CouponListVO couponHBS) {
							isRefreshing = false;
							// Only a resultCode of "1" counts as success; a null body or any other
							// code is reported as a failure.
							if (couponHBS != null && "1".equals(couponHBS.resultCode)) {
								handler.obtainMessage(MSG_FUELHONGBAO_LIST_SUCCESS, couponHBS).sendToTarget();
							} else {
								handler.sendEmptyMessage(MSG_FUELHONGBAO_LIST_FAILURE);
							}
						}

						@Override
						public void onError(Throwable t) {
							isRefreshing = false;
							handler.sendEmptyMessage(MSG_FUELHONGBAO_LIST_FAILURE);
						}

						@Override
						public void onComplete() {

						}
					});
		} catch (Exception ex) {
			// Covers exceptions thrown while building the request, so the flag is still cleared
			// and the screen still leaves its loading state.
			isRefreshing = false;
			handler.sendEmptyMessage(MSG_FUELHONGBAO_LIST_FAILURE);
		}
	}

	/**
	 * Pull-to-refresh and load-more both reload the whole list through getListData, sharing the
	 * isRefreshing guard.
	 */
	@Override
	public void onRefresh() {
		flag = 1;
		getListData();
	}

	@Override
	public void onLoadMore() {
		flag = 2;
		getListData();
	}


	/**
	 * Binds one CouponVO per row of adapter_my_fuel_coupon_list_item; rows are reused, so each
	 * status branch sets the badge visibility, background and all four text colors again, and none
	 * of them carries over from an earlier coupon.
	 */
	private class CouponAdapter extends CommonAdapter<CouponVO> {

		public CouponAdapter(Context context, List<CouponVO> datas) {
			super(context, R.layout.adapter_my_fuel_coupon_list_item, datas);
		}

		@Override
		protected void convert(ViewHolder holder, final CouponVO couponVO, int position) {
			// Formats amount with MathUtils.scale2Long2Double using a factor of 100, then turns
			// the result into a string.
			String price = MathUtils.scale2Long2Double(couponVO.amount, 100) + "";
			TextView tvPrice = holder.getView(R.id.tv_fuel_coupon_price);
			tvPrice.getPaint().setFakeBoldText(true);
			tvPrice.setText(price);
			TextView stName = holder.getView(R.id.tv_st_name);
			TextView couponNo = holder.getView(R.id.tv_coupon_no);
			TextView tvDollar = holder.getView(R.id.tv_title_dollar);
			// ALL means any station, ZHIDING names validStationName, and any other value leaves
			// the line blank.
			if ("ALL".equals(couponVO.validUsedType)) {
				stName.setText("不限加油站");
			}else if ("ZHIDING".equals(couponVO.validUsedType)) {
				stName.setText("限" + couponVO.validStationName + "使用");
			}else {
				stName.setText("");
			}
			holder.setText(R.id.tv_coupon_date, couponVO.startDate+"至"+couponVO.endDate);
			couponNo.setText("核销码:"+couponVO.code);
			ImageView ivUseFlag = holder.getView(R.id.iv_use_flag);
			RelativeLayout rlBg = holder.getView(R.id.rl_coupon_bg);
			// TOUSE uses the active background with no badge; USED and EXPIRED use the inactive
			// background, grey text and their own badge; any other status uses the inactive
			// background with red and black text and no badge.
			if("TOUSE".equals(couponVO.status)){
				ivUseFlag.setVisibility(View.GONE);
				setBackground(MyFuelCouponListActivity.this, rlBg, R.drawable.bg_hongbao_left_active);
				tvPrice.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.red_f03838));
				tvDollar.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.red_f03838));
				stName.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.black));
				couponNo.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.black));
			}else if ("USED".equals(couponVO.status)) {
				ivUseFlag.setVisibility(View.VISIBLE);
				ivUseFlag.setImageResource(R.drawable.ic_hongbao_yishiyong);
				setBackground(MyFuelCouponListActivity.this, rlBg, R.drawable.bg_hongbao_left_inactive);
				tvPrice.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.zhonghuise));
				tvDollar.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.zhonghuise));
				stName.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.zhonghuise));
				couponNo.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.zhonghuise));
			}else if ("EXPIRED".equals(couponVO.status)) {
				ivUseFlag.setVisibility(View.VISIBLE);
				ivUseFlag.setImageResource(R.drawable.ic_hongbao_yiguoqi);
				setBackground(MyFuelCouponListActivity.this, rlBg, R.drawable.bg_hongbao_left_inactive);
				tvPrice.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.zhonghuise));
				tvDollar.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.zhonghuise));
				stName.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.zhonghuise));
				couponNo.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.zhonghuise));
			}else {
				ivUseFlag.setVisibility(View.GONE);
				setBackground(MyFuelCouponListActivity.this, rlBg, R.drawable.bg_hongbao_left_inactive);
				tvPrice.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.red_f03838));
				tvDollar.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.red_f03838));
				stName.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.black));
				couponNo.setTextColor(ContextCompat.getColor(MyFuelCouponListActivity.this,R.color.black));
			}

		}
	}

}
