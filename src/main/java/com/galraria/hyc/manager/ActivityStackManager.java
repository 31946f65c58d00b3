/*
 * Eager singleton holding a stack of activities; push adds one on top, and remove deletes the
 * first matching entry. Entries remain referenced until remove is called for them.
 */
package com.galraria.hyc.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录已打开的 Activity
 */
public class ActivityStackManager {

    private static final ActivityStackManager manager = new ActivityStackManager();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStackManager getManager() {
        return manager;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
