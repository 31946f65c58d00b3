// Stand-in for the fentenix card-pay SDK's resource helper (common.res): finds the SDK's resources by name in the app package.
package com.fentenix.cardpay.common.res;

import android.content.Context;

/**
 * Resolves resources by name in the app package; an unknown name gives id 0, which getString and
 * getColor then reject.
 */
public class ResourceUtil {

	private static int find(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return find(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return find(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return find(context, name, "string");
	}

	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}

	public static int getDrawableId(Context context, String name) {
		return find(context, name, "drawable");
	}

	public static int getColor(Context context, String name) {
		return context.getResources().getColor(find(context, name, "color"));
	}
}
