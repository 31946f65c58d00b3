// Stand-in for the obfuscated WeChat SDK's request base (com.c.a.b.d.a_2): the base of requests exchanged with WeChat.
package com.c.a.b.d;

public abstract class a_2 {
}
