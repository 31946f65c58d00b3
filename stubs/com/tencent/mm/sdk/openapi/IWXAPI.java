// Stand-in for the WeChat SDK's IWXAPI: the app's line to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Hands an intent from WeChat to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
