// Stand-in for the fentenix card-pay SDK's resource helper (view.res): resource ids by name, as common.res.ResourceUtil finds them.
package com.fentenix.cardpay.view.res;

import android.content.Context;

public class ResourceUtil {

	public static int getId(Context context, String name) {
		return com.fentenix.cardpay.common.res.ResourceUtil.getId(context, name);
	}

	/** 字符串资源的 id（不是文字本身） */
	public static int getString(Context context, String name) {
		return com.fentenix.cardpay.common.res.ResourceUtil.getStringId(context, name);
	}

	public static int getLayout(Context context, String name) {
		return com.fentenix.cardpay.common.res.ResourceUtil.getLayoutId(context, name);
	}
}
