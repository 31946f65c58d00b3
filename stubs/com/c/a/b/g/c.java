// Stand-in for the obfuscated WeChat SDK's API factory (com.c.a.b.g.c): WeChat is not installed here, so nothing is sent; a result intent from WeChat is read back to the handler.
package com.c.a.b.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class c {

    public static a_2 a(Context context, String appId) {
        return new a_2() {
            @Override
            public boolean a(String appId) {
                return true;
            }

            /** Reads a response in the form com.c.a.b.d.b_2 writes it and hands it to the handler. */
            @Override
            public boolean a(Intent intent, b_2 handler) {
                final Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                    return false;
                }
                com.c.a.b.d.b_2 resp = new com.c.a.b.d.b_2() {
                    @Override
                    public int a() {
                        return extras.getInt("_wxapi_command_type");
                    }
                };
                resp.a = extras.getInt("_wxapi_baseresp_errcode");
                resp.b = extras.getString("_wxapi_baseresp_errstr");
                handler.a(resp);
                return true;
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
