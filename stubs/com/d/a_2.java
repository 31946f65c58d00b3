// Stand-in for the obfuscated UnionPay payment-plugin SDK entry (com.d.a_2): a billing service; the plugin is not available here, so no payment starts and the order stays unpaid.
package com.d;

import android.content.Context;

public class a_2 {

	/** Answer when the payment plugin is not installed. */
	private static final int PLUGIN_NOT_FOUND = -1;

	/** Starts a payment for the order info (tn) in the given mode: here always "plugin not available". */
	public static int a(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}
}
