/*
 * Builds and shows an AlertDialog from an update check result, with a version title, the update
 * log as message, and buttons to postpone or open the download path.
 */
package com.galraria.hyc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.update.UpdateResponse;

/**
 * 检查到新版本时的提示框: 显示版本号和更新内容, 点"立即更新"用浏览器打开下载地址
 */
public class UpdateDialogUtils {

	public static void showUpdateDialog(final Activity activity, final UpdateResponse updateInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A null version leaves only the fixed title text.
		builder.setTitle("发现新版本 " + (updateInfo.version == null ? "" : updateInfo.version));
		builder.setMessage(updateInfo.updateLog);
		// A null listener means the button only closes the dialog.
		builder.setNegativeButton("以后再说", null);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With an empty or null path the button just closes the dialog. Otherwise the path
				// is opened with ACTION_VIEW, for example in a browser.
				if (!TextUtils.isEmpty(updateInfo.path)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path));
					activity.startActivity(intent);
				}
			}
		});
		builder.show();
	}
}
