// Stand-in for the fentenix StatAgent analytics entry: analytics, so it records nothing.
package com.fentenix.stats;

import android.content.Context;

public class StatAgent {

	public static void onEvent(Context context, String event) {
	}
}
