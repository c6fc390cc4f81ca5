package com.zallenex.schoolsapp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities; the app is in the foreground while one is started. When
 * one screen opens another, the new one starts before the old one stops, so the count stays above
 * zero.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The field is static, so the count spans all activities. It is written only in the start and
     * stop callbacks.
     */
    private static int startedActivities;

    public static boolean isApplicationInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop pairs with an earlier start, so the count is back at zero once the last
        // visible screen has stopped.
        startedActivities--;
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
}
