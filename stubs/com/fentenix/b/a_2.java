// Stand-in for the (obfuscated) fentenix statistics SDK entry: analytics, so it records nothing.
package com.fentenix.b;

import android.content.Context;

public class a_2 {

	public static void a(String url) {
	}

	public static void a(Context context, int value) {
	}

	public static void d(Context context) {
	}

	public static void a(Context context) {
	}

	public static void b(Context context, String event) {
	}

	public static void a(Context context, String userId) {
	}
}
