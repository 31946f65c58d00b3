// Stand-in for the Baidu Navigation SDK's BNRoutePlaner: keeps the route-plan observer; without an engine no route is ever planned.
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

public class BNRoutePlaner {

    private static BNRoutePlaner instance;

    private RoutePlanObserver observer;

    public static synchronized BNRoutePlaner getInstance() {
        if (instance == null) {
            instance = new BNRoutePlaner();
        }
        return instance;
    }

    public void setObserver(RoutePlanObserver observer) {
        this.observer = observer;
    }
}
