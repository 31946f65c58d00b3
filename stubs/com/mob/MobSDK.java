// Stand-in for MobSDK (the base of ShareSDK): remembers the context it is started with.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context;
    }
}
