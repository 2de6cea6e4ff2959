package com.syvevan.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the process, in creation order, kept by the lifecycle callbacks from
 * onActivityCreated to onActivityDestroyed.
 */
public class ActivityRegistry {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created activity still alive, or null when there is none.
     */
    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static synchronized int getActivityCount() {
        return activities.size();
    }
}
