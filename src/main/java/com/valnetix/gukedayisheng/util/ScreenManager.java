package com.valnetix.gukedayisheng.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of live activities, so a flow (e.g. binding a phone after a third-party login) can
 * close every screen it opened.
 */
public class ScreenManager {

    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /** Puts the activity on top of the stack (once). */
    public void pushActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    /** Removes the activity from the stack, without finishing it. */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /** Finishes every activity on the stack except those of the given class (null: finishes all). */
    public void popAllActivityExceptOne(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (cls != null && activity.getClass().equals(cls)) {
                continue;
            }
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
