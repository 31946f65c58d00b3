/*
 * Accepts broadcasts but ignores them, since onReceive does nothing.
 */
package com.galraria.hyc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CouponReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
