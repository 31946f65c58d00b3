// Stand-in for the fentenix card-pay SDK's event tracking (util): analytics, so it records nothing.
package com.fentenix.cardpay.util;

import java.util.Map;

public class Analytics {

	public static void track(String event, Map<String, String> params) {
	}
}
