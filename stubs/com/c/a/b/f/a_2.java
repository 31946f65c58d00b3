// Stand-in for the obfuscated WeChat SDK's payment request (com.c.a.b.f.a_2): app id, partner id, prepay id, nonce, timestamp, package and sign.
package com.c.a.b.f;

public class a_2 extends com.c.a.b.d.a_2 {

    /** App id. */
    public String c;
    /** Partner id. */
    public String d;
    /** Prepay id. */
    public String e;
    /** Nonce string. */
    public String f;
    /** Timestamp. */
    public String g;
    /** Package value. */
    public String h;
    /** Sign. */
    public String i;
}
