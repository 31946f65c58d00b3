// Stand-in for the JPush SDK's JPushInterface: keeps the alias set for this device; nothing is sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
