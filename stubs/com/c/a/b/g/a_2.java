// Stand-in for the obfuscated WeChat SDK's API (com.c.a.b.g.a_2): the app's line to WeChat.
package com.c.a.b.g;

import android.content.Intent;

public interface a_2 {

    /** Registers the app id with WeChat. */
    boolean a(String appId);

    /** Hands an intent from WeChat to the handler. */
    boolean a(Intent intent, b_2 handler);

    /** Sends a request to WeChat. */
    boolean a(com.c.a.b.d.a_2 req);

    /** Whether WeChat is installed. */
    boolean b();
}
