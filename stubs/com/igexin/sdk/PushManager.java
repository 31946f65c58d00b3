// Stand-in for the Getui push SDK's PushManager: remembers the context and tags; no push service runs, so there is no client id.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Tag[] tags;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    /** The id the push service assigns to this device; without the service there is none. */
    public String getClientid(Context context) {
        return null;
    }

    /** Keeps the tags and answers 0, the library's code for "tags set". */
    public int setTag(Context context, Tag[] tags) {
        this.tags = tags;
        return 0;
    }
}
