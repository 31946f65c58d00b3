// Stand-in for the obfuscated WeChat SDK's event handler (com.c.a.b.g.b_2): hears requests and responses from WeChat.
package com.c.a.b.g;

public interface b_2 {

    /** A request from WeChat. */
    void a(com.c.a.b.d.a_2 req);

    /** A response from WeChat. */
    void a(com.c.a.b.d.b_2 resp);
}
