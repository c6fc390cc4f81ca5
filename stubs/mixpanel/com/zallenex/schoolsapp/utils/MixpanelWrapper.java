// Stand-in for the app's Mixpanel analytics wrapper (the Mixpanel service cannot be reached here):
// sends nothing; every tracked event is recorded in memory, in order, for all instances, and a test
// reads them with getTrackedEvents(). flush() marks this wrapper's events as flushed.
package com.zallenex.schoolsapp.utils;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MixpanelWrapper {

    private static final List<Event> trackedEvents = new ArrayList<>();
    private final List<Event> queue = new ArrayList<>();

    public MixpanelWrapper(Context context) {
    }

    public void track(String string) {
        track(string, null);
    }

    /**
     * Properties may be null.
     */
    public void track(String string, JSONObject jsonObject) {
        Event event = new Event(string, jsonObject);
        queue.add(event);
        synchronized (trackedEvents) {
            trackedEvents.add(event);
        }
    }

    public void flush() {
        for (Event event : queue) {
            event.flushed = true;
        }
        queue.clear();
    }

    public static List<Event> getTrackedEvents() {
        synchronized (trackedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
        }
    }

    public static void clearTrackedEvents() {
        synchronized (trackedEvents) {
            trackedEvents.clear();
        }
    }

    public static class Event {
        private final String name;
        private final JSONObject properties;
        private boolean flushed;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }

        public String getName() {
            return name;
        }

        public JSONObject getProperties() {
            return properties;
        }

        public boolean isFlushed() {
            return flushed;
        }
    }
}
