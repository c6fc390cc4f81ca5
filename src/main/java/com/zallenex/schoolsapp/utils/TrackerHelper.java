/*
 * Sends analytics hits through the app-wide Tracker. with() makes a new helper on each call and
 * reads the Tracker from the application object, which must be SchoolsApp or the cast fails.
 * trackView sets the screen name for a single screen-view hit, and trackEvent builds an event hit
 * with category, action, label and an optional value; both hits go out through send.
 */
package com.zallenex.schoolsapp.utils;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zallenex.schoolsapp.SchoolsApp;

import java.util.Map;

public class TrackerHelper {

    private Tracker tracker;

    private TrackerHelper(Context context) {
        tracker = ((SchoolsApp) context.getApplicationContext()).getTracker();
    }

    public static TrackerHelper with(Context context) {
        return new TrackerHelper(context);
    }

    private void send(Map<String, String> params) {
        tracker.send(params);
        // reset the screen name after each hit
        tracker.setScreenName(null);
    }

    public void trackView(String screenName) {
        tracker.setScreenName(screenName);
        send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label, Long value) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        if (value != null) {
            // A null value leaves the event hit without a value field.
            eventBuilder.setValue(value);
        }
        send(eventBuilder.build());
    }
}
