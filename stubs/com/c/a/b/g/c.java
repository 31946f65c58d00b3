// Stand-in for the obfuscated WeChat SDK's API factory (com.c.a.b.g.c): WeChat is not installed here, so nothing is sent or received.
package com.c.a.b.g;

import android.content.Context;
import android.content.Intent;

public class c {

    public static a_2 a(Context context, String appId) {
        return new a_2() {
            @Override
            public boolean a(String appId) {
                return true;
            }

            @Override
            public boolean a(Intent intent, b_2 handler) {
                return false;
            }

            @Override
            public boolean a(com.c.a.b.d.a_2 req) {
                return false;
            }

            @Override
            public boolean b() {
                return false;
            }
        };
    }
}
