// Stand-in for the TalkingData analytics SDK's TCAgent: events are accepted and recorded nowhere.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
    }
}
