// Stand-in for utilcode (the served 1.30.7 needs androidx): holds the Application the other utilities use,
// and counts started activities to tell whether the app is in the foreground.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class Utils {

    private static Application app;
    private static int startedActivities;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private Utils() {
    }

    public static void init(Application application) {
        if (application == null || application == app) return;
        if (app != null) app.unregisterActivityLifecycleCallbacks(CALLBACKS);
        app = application;
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    /** The Application given to init, else the current process's Application. */
    public static Application getApp() {
        if (app != null) return app;
        try {
            Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (current instanceof Application) init((Application) current);
        } catch (ReflectiveOperationException ignored) {
        }
        // When neither init nor reflection gives an Application, this throws
        // IllegalStateException; utilcode throws NullPointerException instead.
        if (app == null) throw new IllegalStateException("Utils.init(Application) was not called");
        return app;
    }

    static boolean isForeground() {
        getApp();
        return startedActivities > 0;
    }
}
