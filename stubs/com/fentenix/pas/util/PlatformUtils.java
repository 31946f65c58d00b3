// Stand-in for the fentenix PlatformUtils: names the client platform the app runs on.
package com.fentenix.pas.util;

import android.content.Context;

public class PlatformUtils {

	/** 客户端平台标识：本应用运行在 Android 上 */
	public static String getPlatformId(Context context) {
		return "android";
	}
}
