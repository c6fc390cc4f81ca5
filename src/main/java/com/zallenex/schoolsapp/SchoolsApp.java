package com.zallenex.schoolsapp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.utils.LifecycleManager;

/**
 * The application: sets up the API clients, follows which screens are started (LifecycleManager)
 * and holds the analytics tracker.
 */
public class SchoolsApp extends Application {
    private static final String GA_TRACKING_ID = "UA-00000000-1";

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up here, before any activity of the app starts.
        ApiProvider.init(this);
        registerActivityLifecycleCallbacks(new LifecycleManager());
    }

    /**
     * Synchronized so two callers never build two trackers; the first call creates it and every
     * later call returns the same one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        }
        return tracker;
    }
}
