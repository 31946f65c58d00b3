/*
 * Turns push broadcasts into UI actions. onReceive pulls the raw payload bytes out of an action
 * 10001 broadcast, and handlePayload parses them as JSON and branches on "type". Type 1 posts a
 * custom notification for a parking lot, including its distance from the last saved location. Type
 * 2 opens a bill's details. Type 3 opens the activity list, or the login screen when no token is
 * stored.
 */
package com.galraria.hyc.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galraria.hyc.R;
import com.galraria.hyc.activitys.ActListActivity;
import com.galraria.hyc.activitys.BillingDetailActivity;
import com.galraria.hyc.activitys.LoginActivity;
import com.galraria.hyc.activitys.MyCarActivity;
import com.galraria.hyc.activitys.ParkingDetailActivity;
import com.galraria.hyc.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Broadcast action sent when the notification's close icon is tapped. It needs a receiver
	 * registered for it elsewhere to take effect.
	 */
	private final String closeAction = "close_notifaction";

	public void handlePayload(Context context, String payload) {

		// 启动通知栏
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);

		// 定义Notification的各种属性
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "慧用车";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// Auto-cancel removes the notification once its main area is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if (!TextUtils.isEmpty(payload)) {
			try {
				JSONObject obj = new JSONObject(payload);
				String type = obj.optString("type");
				if ("1".equals(type)) {
					String content = "";
					RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notifaction);
					notification.contentView = contentView;
					//锁车解锁
					Intent lockIntent = new Intent(context, MyCarActivity.class);
					// The lock-car target uses request code 0 with FLAG_UPDATE_CURRENT, so all
					// type 1 notifications share one PendingIntent for it.
					PendingIntent contentLockIntent = PendingIntent.getActivity(context, 0, lockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					contentView.setOnClickPendingIntent(R.id.tv_lock_car, contentLockIntent);
					//关闭
					Intent closeIntent = new Intent(closeAction);
					PendingIntent contentCloseIntent = PendingIntent.getBroadcast(context, 0, closeIntent, 0);
					contentView.setOnClickPendingIntent(R.id.iv_close_noti, contentCloseIntent);
					//停车场入离场
					String latitude = obj.optString("latitude");
					String longitude = obj.optString("longitude");
					content = obj.optString("content");
					// Missing or non-numeric coordinates in the payload, or non-numeric saved
					// "latitude"/"longitude" preferences, make parseDouble throw. The generic
					// catch then swallows it and no notification is posted.
					double lat = Double.parseDouble(latitude);
					double lon = Double.parseDouble(longitude);
					LatLng pLP = new LatLng(lat, lon);
					String lat1 = PrefsUtils.getString(context, "latitude");
					String lon1 = PrefsUtils.getString(context, "longitude");
					LatLng cLP = null;
					if (!TextUtils.isEmpty(lat1) && !TextUtils.isEmpty(lon1)) {
						double lat2 = Double.parseDouble(lat1);
						double lon2 = Double.parseDouble(lon1);
						cLP = new LatLng(lat2, lon2);
					}
					// Straight-line distance in meters from the saved position to the lot, passed
					// to ParkingDetailActivity with the lot's id, alias and saved city. The
					// distance is passed only when a position has been saved.
					String parKingPushId = obj.optString("parking_id");
					String name = obj.optString("alias");
					String city = PrefsUtils.getString(context, "city");
					Intent intent = new Intent(context, ParkingDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("parking_id", parKingPushId);
					if (cLP != null) {
						double distance = DistanceUtil.getDistance(cLP, pLP);
						bundle.putDouble("distance", distance);
					}
					bundle.putString("city", city);
					intent.putExtras(bundle);
					// NEW_TASK is required because a receiver's context is not an Activity.
					// CLEAR_TOP with SINGLE_TOP reuses an existing ParkingDetailActivity instead
					// of stacking another.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					int notifyId = (int) System.currentTimeMillis();
					PendingIntent contentItent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					contentView.setCharSequence(R.id.tv_noti_content, "setText", content);
					contentView.setOnClickPendingIntent(R.id.rl_notifaction, contentItent);
					// The id comes from the current time cast to int, so each push gets its own
					// notification instead of replacing the previous one.
					mNotificationManager.notify(notifyId, notification);
				} else if ("2".equals(type)) {
					String parOrderId = obj.optString("pay_order_id");
					Log.d("onNewIntent", "发送前parOrderId:" + parOrderId);

					Intent intent = new Intent(context, BillingDetailActivity.class);
					intent.setClass(context, BillingDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("pay_order_id", parOrderId);
					intent.putExtras(bundle);
					// Types 2 and 3 start their screen at once, without posting a notification.
					context.startActivity(intent);
				} else if ("3".equals(type)) {
					// 跳转到活动页面
					if (TextUtils.isEmpty(PrefsUtils.getString(context, "TOKEN"))) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("LOGINTYPE", "6");
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, ActListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

						// This static flag is set before the activity starts so it can read it
						// when the screen opens. The "PUSH" extra marks the launch as coming from
						// a push.
						ActListActivity.reloadFlag = 1;
						intent.putExtra("PUSH", "1");
						context.startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// getExtras() is assumed to be non-null. Any action other than 10001 is ignored.
		switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// The bytes are decoded with the platform default charset, which is UTF-8 on
					// Android.
					String data = new String(payload);
					Log.d("GetuiSdkDemo", "Got Payload:" + data);
					handlePayload(context,data);
				}
				break;
			default:
				break;
		}
	}
}
