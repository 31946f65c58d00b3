// Stand-in for the Umeng update SDK's UpdateConfig: the debug switch is accepted and has no effect.
package com.umeng.update;

public class UpdateConfig {

    public static void setDebug(boolean debug) {
    }
}
