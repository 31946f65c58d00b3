// Stand-in for the Baidu Location SDK's GeofenceClient: made by the app, but no geofence is ever set through it.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

    private final Context context;

    public GeofenceClient(Context context) {
        this.context = context;
    }
}
