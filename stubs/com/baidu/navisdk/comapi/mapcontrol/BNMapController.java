// Stand-in for the Baidu Navigation SDK's BNMapController: controls the navigation map, which never runs without an engine.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

    private static BNMapController instance;

    public static synchronized BNMapController getInstance() {
        if (instance == null) {
            instance = new BNMapController();
        }
        return instance;
    }

    public void onPause() {
        // No navigation map runs without an engine, so there is nothing to pause.
    }

    public void onResume() {
        // No navigation map runs without an engine, so there is nothing to resume.
    }
}
