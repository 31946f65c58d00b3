// Stand-in for the Alipay SDK's PayTask: no Alipay is reachable, so every payment ends unpaid as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's result format; status 6001 is "cancelled by the user". */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
