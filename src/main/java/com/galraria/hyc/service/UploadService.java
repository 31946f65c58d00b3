/*
 * Runs file uploads one request at a time on the IntentService worker thread and reports each
 * stage twice: as a notification and as a status broadcast that AbstractUploadReceiver decodes.
 * onHandleIntent copies the upload id, payload, file path and type into fields, holds a wake lock,
 * shows a foreground notification and calls performUpload. performUpload picks an uploader by
 * type, forwards its progress callbacks and parses the server reply. The per-upload fields are
 * shared with those callbacks and reset on each intent, which works only because intents are
 * handled one after another.
 */
package com.galraria.hyc.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galraria.hyc.R;
import com.galraria.hyc.api.util.ResponseDecoder;
import com.galraria.hyc.api.util.JsonValidator;
import com.galraria.hyc.api.util.UploadProgress;
import com.galraria.hyc.api.SecondaryUploader;
import com.galraria.hyc.api.PrimaryUploader;
import com.galraria.hyc.api.model.BaseResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

public class UploadService extends IntentService {
	private static final String threadName = UploadService.class.getName();
	private static final String logTag = threadName;
	private int lastProgress;
	private ResponseDecoder decoder = new ResponseDecoder();
	/**
	 * Both action strings are rebuilt from this on every call, so changing it changes what the
	 * service accepts and what receivers filter on alike.
	 */
	public static String packagePrefix = "com.galraria.hyc";
	private String uploadId;
	private int uploadFileType;
	/**
	 * These are static, so one uploader serves every service instance and cancelUploads can reach
	 * it without an instance.
	 */
	private static PrimaryUploader primaryUploader = new PrimaryUploader();
	private static SecondaryUploader secondaryUploader = new SecondaryUploader();

	public static String getUploadAction() {
		return packagePrefix + ".action.upload";
	}

	private final Gson gson = new Gson();

	private PowerManager.WakeLock wakeLock;
	private NotificationManager notificationManager;
	private UploadNotificationConfig notificationConfig;
	private NotificationCompat.Builder notificationBuilder;

	public UploadService() {
		super(threadName);
	}

	private void updateProgressNotification(int progress) {
		notificationBuilder.setContentTitle(notificationConfig.getTitle())
				.setContentText(notificationConfig.getMessage()).setSmallIcon(notificationConfig.getIconResourceId())
				.setProgress(100, progress, false).setOngoing(true);

		// Reusing id 1234 replaces the ongoing foreground notification in place instead of
		// stacking new ones.
		startForeground(1234, notificationBuilder.build());

	}

	private void reportProgress(String uploadId, int progress, long totalBytes) {
		// Only strictly higher percentages pass, so repeated callbacks at the same value cause no
		// notification update or broadcast.
		if (progress > lastProgress) {
			lastProgress = progress;

			// update notification
			updateProgressNotification(progress);

			Intent intent = new Intent(getStatusAction());
			intent.putExtra("id", uploadId);
			intent.putExtra("status", 1);
			intent.putExtra("progress", progress);
			intent.putExtra("total", totalBytes);
			sendBroadcast(intent);
		}
	}

	private void reportError(String uploadId, Exception exception) {
		showFailureNotification();
		Intent intent = new Intent(getStatusAction());
		intent.setAction(UploadService.getStatusAction());
		intent.putExtra("id", uploadId);
		intent.putExtra("status", 3);
		intent.putExtra("error_exception", exception);
		sendBroadcast(intent);
	}

	private void performUpload(String params, String path) {
		Response response = null;
		try {
			if (uploadFileType == 2) {
				response = primaryUploader.upload(params, new File(path), new UploadProgress.Listener() {

					@Override
					public void onProgress(int progress, long totalBytes) {
						Log.d(logTag, "upload file progress:" + progress);
						reportProgress(uploadId, progress, totalBytes);

					}
				});
			} else if (uploadFileType == 1) {
				response = secondaryUploader.upload(params, new File(path), new UploadProgress.Listener() {

					@Override
					public void onProgress(int progress, long totalBytes) {
						Log.d(logTag, "upload file progress:" + progress);
						reportProgress(uploadId, progress, totalBytes);

					}
				});
			}

			if (!response.isSuccessful()) {
				reportError(uploadId, new IOException());
				response.body().close();
				return;
			}
			String responseBody = response.body().string();
			Log.d(logTag, "responseBody:" + responseBody);

			String content = decoder.decode(responseBody);
			Log.d(logTag, "decode response:" + content);
			// The decoded reply must contain '#'. The segment after the first '#', up to the next
			// one or the end, is taken as the JSON body; for example "x#{...}" yields "{...}".
			if (!TextUtils.isEmpty(content) && content.contains("#")) {
				content = content.split("#")[1];
				Log.d(logTag, "response json:" + content);
				if (JsonValidator.isValidJson(content)) {
					BaseResponse baseResponse = gson.fromJson(content, BaseResponse.class);
					// resultCode and message go into the result broadcast; reportResult decides
					// which codes count as success.
					reportResult(uploadId, baseResponse.resultCode, baseResponse.message);
				} else {
					reportError(uploadId, new IOException());
				}

			} else {
				reportError(uploadId, new IOException());
			}

		} catch (IOException e) {
			reportError(uploadId, e);
		}
	}

	private void reportResult(String uploadId, String serverResponseCode,
			String serverResponseMessage) {
		if (serverResponseMessage == null) {
			serverResponseMessage = "";
		}

		// Only "000000" counts as success for the notification. The status 2 broadcast is sent for
		// any code, so receivers must inspect the code themselves.
		if ("000000".equals(serverResponseCode)) {
			showSuccessNotification();
		} else {
			showFailureNotification();
		}

		Intent intent = new Intent(getStatusAction());
		intent.putExtra("id", uploadId);
		intent.putExtra("status", 2);
		intent.putExtra("server_responseCode", serverResponseCode);
		intent.putExtra("server_response_message", serverResponseMessage);
		sendBroadcast(intent);

	}

	public static void cancelUploads() {
		primaryUploader.cancel();
		secondaryUploader.cancel();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Notification text and icon are set once per service instance. The builder is reused, so
		// each later notification overwrites the fields the previous one set.
		notificationConfig = new UploadNotificationConfig(R.drawable.ic_launcher,
				getString(R.string.app_name), getString(R.string.uploading),
				getString(R.string.upload_success), getString(R.string.upload_error), false);
		notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		notificationBuilder = new NotificationCompat.Builder(this);

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the screen
		// may turn off.
		this.wakeLock = pm.newWakeLock(1, UploadService.logTag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();
		if (getUploadAction().equals(action)) {
			uploadId = intent.getStringExtra("param_upload_id");
			final String param = intent.getStringExtra("param_content");
			final String file = intent.getStringExtra("param_file");
			uploadFileType = intent.getIntExtra("upload_file_type", 0);
			// Resetting here lets the first progress callback of this upload through, even at a
			// low percentage.
			lastProgress = 0;
			// The lock is acquired before any work and released in finally, so it is dropped even
			// when the upload throws.
			this.wakeLock.acquire();
			try {

				showUploadingNotification();

				performUpload(param, file);

			} catch (Exception exc) {
				// Runtime failures that performUpload does not handle itself end up here and
				// become a status 3 broadcast.
				reportError(uploadId, exc);
			} finally {
				wakeLock.release();
			}
		}
	}

	private void showUploadingNotification() {
		int icon = notificationConfig.getIconResourceId();
		String title = notificationConfig.getTitle();
		String message = notificationConfig.getMessage();

		Intent clickIntent = new Intent();
		PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, 0, clickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The bar stays indeterminate until the first progress callback, when
		// updateProgressNotification switches it to a determinate 0 to 100 bar.
		notificationBuilder.setContentTitle(title).setContentText(message)
				.setContentIntent(clickPendingIntent).setSmallIcon(icon).setProgress(100, 0, true)
				.setOngoing(true);

		startForeground(1234, notificationBuilder.build());

	}

	private void showSuccessNotification() {
		int icon = notificationConfig.getIconResourceId();
		String title = notificationConfig.getTitle();
		String message = notificationConfig.getCompletedMessage();

		boolean autoClearOnSuccess = notificationConfig.isAutoClearOnSuccess();

		// With auto-clear, the foreground notification is removed. Otherwise it is detached and a
		// finished notification is posted under the separate id 1235.
		stopForeground(autoClearOnSuccess);

		if (!autoClearOnSuccess) {
			int notificationId = 1235;

			notificationBuilder.setContentTitle(title).setContentText(message).setSmallIcon(icon)
					.setProgress(0, 0, false).setOngoing(false);

			notificationManager.notify(notificationId, notificationBuilder.build());
		}
	}

	private void showFailureNotification() {
		// Leaves foreground without removing the notification, then posts the error under id 1235
		// with the progress bar cleared.
		stopForeground(false);

		int icon = notificationConfig.getIconResourceId();
		String title = notificationConfig.getTitle();

		String message = notificationConfig.getErrorMessage();

		int notificationId = 1235;

		notificationBuilder.setContentTitle(title).setContentText(message).setSmallIcon(icon)
				.setProgress(0, 0, false).setOngoing(false);

		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	public static String getStatusAction() {
		return packagePrefix + ".uploadservice.broadcast.status";
	}
}
