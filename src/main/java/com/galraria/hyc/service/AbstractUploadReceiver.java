/*
 * Turns the upload service's status broadcasts into typed callbacks. An activity registers an
 * instance for the status action, and each broadcast is dispatched by its integer "status" extra
 * to the progress, result or error method that a subclass implements.
 */
package com.galraria.hyc.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class AbstractUploadReceiver extends BroadcastReceiver {

	public void register(Activity activity) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UploadService.getStatusAction());
		activity.registerReceiver(this, intentFilter);
	}

	public void unregister(Activity activity) {
		// Unregistering a receiver that was never registered, or was already removed, throws
		// IllegalArgumentException; swallowing it lets callers call this unconditionally.
		try {
			activity.unregisterReceiver(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if ((intent == null) || (!UploadService.getStatusAction().equals(intent.getAction()))) {
			return;
		}
		// These codes match the ones UploadService sends: 1 for progress, 2 for result and 3 for
		// error. A missing extra reads as 0 and matches no case.
		int status = intent.getIntExtra("status", 0);
		String id = intent.getStringExtra("id");

		switch (status) {
		case 2:
			onResult(id, intent.getStringExtra("server_responseCode"),
					intent.getStringExtra("server_response_message"));
			break;
		case 1:
			onProgress(id, intent.getIntExtra("progress", 0), intent.getLongExtra("total", 0L));
			break;
		case 3:
			onError(id, (Exception) intent.getSerializableExtra("error_exception"));
		}
	}

	public abstract void onProgress(String uploadId, int progress, long total);

	public abstract void onResult(String uploadId, String serverResponseCode, String serverResponseMessage);

	public abstract void onError(String uploadId, Exception exception);
}
