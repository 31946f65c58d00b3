// Stand-in for the JPush SDK's JPushInterface: keeps the alias set for this device and names the custom-message extras; nothing is sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** The extras of the broadcast the SDK sends the app for a custom message. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
