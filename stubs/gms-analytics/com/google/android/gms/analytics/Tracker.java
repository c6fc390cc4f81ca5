// Stand-in for Google Analytics' Tracker (Google Play services are not available here): sends
// nothing, but records each hit (its parameters plus "&cd", the screen name set at the time) in a
// list that a test can read with getHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }

    public List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(hits);
    }

    public void clearHits() {
        hits.clear();
    }
}
