// Stand-in for the obfuscated WeChat SDK's response base (com.c.a.b.d.b_2): error code, error text, type, and its bundle form.
package com.c.a.b.d;

import android.os.Bundle;

public abstract class b_2 {

    /** Error code: 0 done, -1 failed, -2 cancelled by the user. */
    public int a;

    /** Error text. */
    public String b;

    /** Type of the response; 5 is a payment. */
    public abstract int a();

    /** Writes the response into the bundle. */
    public void a(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", a());
        bundle.putInt("_wxapi_baseresp_errcode", a);
        bundle.putString("_wxapi_baseresp_errstr", b);
    }
}
