// Stand-in for the (obfuscated) fentenix device-id helper: answers Android's own device id.
package com.fentenix.pas.b;

import android.content.Context;
import android.provider.Settings;

public class a_2 {

	/** 设备号：Android 的 ANDROID_ID */
	public static String a(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
