// Stand-in for Google Analytics' HitBuilders (Google Play services are not available here): builds
// the parameter map of a screen view or an event hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            set("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            set("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            set("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("&ev", Long.toString(value));
            return this;
        }

        /**
         * A null value leaves the parameter out.
         */
        private void set(String name, String value) {
            if (value == null) {
                hit.remove(name);
            } else {
                hit.put(name, value);
            }
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
