/*
 * Relays a push message and its extra fields as a new broadcast under its own action name. Both
 * values are copied as strings under the keys "message" and "extras".
 */
package com.galraria.hyc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息：把消息和附加字段转成首页监听的应用内广播
 */
public class HycJpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent msgIntent = new Intent("com.galraria.net.jpush.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        msgIntent.putExtra("extras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // Setting the package limits delivery of the relayed broadcast to this app's own
        // receivers.
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);
    }
}
