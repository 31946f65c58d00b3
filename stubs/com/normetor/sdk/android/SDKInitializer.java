// Stand-in for the normetor SDK's SDKInitializer: remembers the application context.
package com.normetor.sdk.android;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context;
    }
}
