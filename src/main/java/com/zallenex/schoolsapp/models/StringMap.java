/*
 * A HashMap of strings whose extra constructors and put overloads store boolean, long and double
 * values as their string form, so a map of query or request values can be built from primitives
 * and hold only strings.
 */
package com.zallenex.schoolsapp.models;

import java.util.HashMap;

public class StringMap extends HashMap<String, String> {
    public StringMap() {
    }

    public StringMap(final String key, final String value) {
        put(key, value);
    }

    public StringMap(final String key, final boolean value) {
        put(key, value);
    }

    public StringMap(final String key, final long value) {
        put(key, value);
    }

    public void put(final String key, final boolean value) {
        put(key, Boolean.valueOf(value).toString());
    }

    public void put(final String key, final long value) {
        put(key, Long.valueOf(value).toString());
    }

    public void put(final String key, final double value) {
        put(key, Double.valueOf(value).toString());
    }
}
