// Stand-in for the fentenix AppInfoUtils: describes the client as platform and installed app version.
package com.fentenix.pas.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

	/** 客户端信息："android/版本名"，版本名读自本应用的安装包 */
	public static String getClientInfo(Context context) {
		try {
			String versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			return "android/" + versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
