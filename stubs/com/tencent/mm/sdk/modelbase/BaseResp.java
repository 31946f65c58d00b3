// Stand-in for the WeChat SDK's BaseResp: a response from WeChat with its error code, error text, type, and its bundle form.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /** Error code: 0 done, -1 failed, -2 cancelled by the user. */
    public int errCode;

    public String errStr;

    /** Type of the response; 5 is a payment. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
    }
}
