// Stand-in for the UnionPay SDK's UPPayAssistEx: the UnionPay plugin is not available here, so no payment starts.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /** Answer of startPay when the payment plugin is not installed. */
    private static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    /** The plugin cannot be installed here; nothing happens. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
