package com.syvevan.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of BaseActivity instances: each adds itself in onCreate and removes itself in
 * onDestroy, so the last one added is the current screen.
 */
public class ActivityManager2 {

    private static ActivityManager2 instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager2() {
    }

    public static synchronized ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Null when no BaseActivity is alive.
     */
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
