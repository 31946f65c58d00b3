// Stand-in for the fentenix card-pay SDK's event statistics (stats): analytics, so it records nothing.
package com.fentenix.cardpay.stats;

import java.util.Map;

public class Analytics {

	public static void onEvent(String event, Map<String, String> params) {
	}
}
