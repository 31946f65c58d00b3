// Stand-in for the Ping++ payment SDK's Pingpp: starts the stand-in PaymentActivity, which answers that nothing was paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class Pingpp {

    /** Request code of the payment; its result comes back to onActivityResult under this code. */
    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /** As above; the result comes back to the fragment's onActivityResult. */
    public static void createPayment(Fragment fragment, String charge) {
        Intent intent = new Intent(fragment.getActivity(), PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        fragment.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
