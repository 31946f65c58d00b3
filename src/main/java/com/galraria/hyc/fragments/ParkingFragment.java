/*
 * Lists parking lots near the user's location and opens a lot's detail page when one is tapped.
 * Each resume registers the fragment with the application's location client and starts it. A good
 * fix is stored in preferences and triggers `loadParkings`, which replaces the list and updates
 * the tip text. The adapter reads the `parkings` field and `myPosition` on every call, so both
 * must be set before rows are drawn. `onPause` unregisters and stops the client, undoing what
 * `onResume` set up.
 */
package com.galraria.hyc.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galraria.hyc.R;
import com.galraria.hyc.activitys.ParkingDetailActivity;
import com.galraria.hyc.api.ParkingApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.Parking;
import com.galraria.hyc.api.model.ParkingList;
import com.galraria.hyc.application.PasApplication;
import com.galraria.hyc.utils.PrefsUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页"停车"标签: 定位后列出附近的停车场(名称、地址、空余车位、距离), 点一个进入停车场详情.
 * 定位结果存进 latitude、longitude、city 三个偏好(推送通知用它们算到停车场的距离).
 */
public class ParkingFragment extends Fragment implements PasApplication.LocationCallback,
		AdapterView.OnItemClickListener {

	/**
	 * Set in onResume and used again in onPause, which relies on onResume having run first.
	 */
	private PasApplication application;
	private TextView tipsText;
	private ParkingAdapter adapter;
	/**
	 * Replaced, not refilled, on each successful load; the adapter reads this field directly, so
	 * reassigning it and calling notifyDataSetChanged is enough to redraw.
	 */
	private List<Parking> parkings = new ArrayList<Parking>();
	private ParkingApi parkingApi = new ParkingApi();
	/**
	 * Null until the first accepted fix; distanceTo dereferences it, but rows exist only after
	 * loadParkings, which runs after this is set.
	 */
	private LatLng myPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_parking, container, false);
		ListView listView = (ListView) view.findViewById(R.id.parking_fragment_list);
		tipsText = (TextView) view.findViewById(R.id.parking_fragment_tips);
		adapter = new ParkingAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到本页定位一次, 按新位置刷新列表
		application = (PasApplication) getActivity().getApplication();
		application.setLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		application.locationClient.setLocOption(option);
		// The locating tip appears only when nothing is listed, so returning to the page keeps the
		// previous list on screen while a new fix is taken.
		if (parkings.isEmpty()) {
			tipsText.setText("正在定位...");
			tipsText.setVisibility(View.VISIBLE);
		}
		application.locationClient.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listener is cleared before stopping, so a fix that arrives late does not reach a
		// fragment that is no longer showing.
		application.setLocationListener(null);
		application.locationClient.stop();
	}

	@Override
	public void handleLocation(BDLocation location) {
		// 61 GPS 定位, 161 网络定位; 其他为定位失败
		if (location.getLocType() != 61 && location.getLocType() != 161) {
			// A failed fix leaves any earlier list and its distances as they were, and changes the
			// tip only when the list is empty.
			if (parkings.isEmpty()) {
				tipsText.setText("定位失败，请检查定位设置");
			}
			return;
		}
		myPosition = new LatLng(location.getLatitude(), location.getLongitude());
		String city = location.getCity();
		Context context = getActivity();
		PrefsUtils.putString(context, "latitude", String.valueOf(location.getLatitude()));
		PrefsUtils.putString(context, "longitude", String.valueOf(location.getLongitude()));
		// With no city in the fix, the last stored city stays in preferences.
		if (city != null) {
			PrefsUtils.putString(context, "city", city);
		}
		loadParkings();
	}

	private void loadParkings() {
		parkingApi.getParkings(String.valueOf(myPosition.latitude), String.valueOf(myPosition.longitude),
				new ResponseCallback<ParkingList>() {

					@Override
					public void onSuccess(ParkingList response) {
						// The response can arrive after the fragment is detached; without this
						// check, updating the views or adapter would run against a fragment no
						// longer in its activity.
						if (!isAdded()) {
							return;
						}
						// The code is normalised to text and trimmed before comparing, so " 000000
						// " also counts as success; a null code becomes "null" and takes the error
						// branch.
						if ("000000".equals(String.valueOf(response.resultCode).trim())) {
							parkings = response.parkingList == null ? new ArrayList<Parking>() : response.parkingList;
							adapter.notifyDataSetChanged();
							// This text is always set but is shown only when the new list is
							// empty, as the next line decides.
							tipsText.setText("附近没有停车场");
							tipsText.setVisibility(parkings.isEmpty() ? View.VISIBLE : View.GONE);
						} else {
							tipsText.setText(response.message);
							tipsText.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Request request, IOException e) {
						// On a network failure the current list stays visible, and the error tip
						// appears only when there is nothing else to show.
						if (isAdded() && parkings.isEmpty()) {
							tipsText.setText("网络连接失败，请稍后再试");
							tipsText.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/** 停车场简称, 没有时用全称 */
	private static String nameOf(Parking parking) {
		return TextUtils.isEmpty(parking.alias) ? parking.parkingName : parking.alias;
	}

	/** 到停车场的直线距离(米) */
	private double distanceTo(Parking parking) {
		// Straight-line distance in metres from the last accepted fix, not a route distance.
		return DistanceUtil.getDistance(myPosition, new LatLng(parking.latitude, parking.longitude));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header rows, so the clicked position indexes parkings directly.
		Parking parking = parkings.get(position);
		Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
		intent.putExtra("name", nameOf(parking));
		intent.putExtra("parking_id", parking.parkingCode);
		intent.putExtra("distance", distanceTo(parking));
		startActivity(intent);
	}

	private class ParkingAdapter extends BaseAdapter {

		private Context context;

		ParkingAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return parkings.size();
		}

		@Override
		public Object getItem(int position) {
			return parkings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as it is; every field is set again below, so no old
				// values remain.
				convertView = LayoutInflater.from(context).inflate(R.layout.parking_fragment_item, parent, false);
			}
			Parking parking = parkings.get(position);
			((TextView) convertView.findViewById(R.id.parking_item_name)).setText(nameOf(parking));
			((TextView) convertView.findViewById(R.id.parking_item_address)).setText(parking.address);
			((TextView) convertView.findViewById(R.id.parking_item_space))
					.setText("空余车位 " + parking.parkingSpace + "/" + parking.parkingCount);
			// Under 1000 m the distance is rounded to whole metres, e.g. 850.4 gives "850米";
			// otherwise it is shown in km to one decimal, e.g. 1234 gives "1.2公里".
			double distance = distanceTo(parking);
			((TextView) convertView.findViewById(R.id.parking_item_distance)).setText(distance < 1000
					? Math.round(distance) + "米" : String.format("%.1f", distance / 1000) + "公里");
			return convertView;
		}
	}
}
