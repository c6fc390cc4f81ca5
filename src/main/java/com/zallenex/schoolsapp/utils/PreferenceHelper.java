/*
 * Wraps one SharedPreferences file, either the default one or a named file chosen at construction,
 * behind typed get and put calls. Every write uses a fresh editor and apply, so the new value is
 * visible to this process at once and saved to disk asynchronously. Missing keys read back as null
 * for strings, -1 for ints and longs, and false for booleans unless a default is given. Static
 * helpers build a school-specific instance and hand out increasing request codes.
 */
package com.zallenex.schoolsapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    // Default Base Preferences (For Shared Preferences across multiple activities or other)
    public static final String PREF_COMPLETED_TUTORIAL = "finished_tutorial_preferences_key";
    public static final String PREF_LAST_FEED_UPDATE = "preference_last_feed_update";
    public static final String PREF_INBOX_INFO = "inbox_info_preferences_key";
    public static final String PREF_ROOMMATE_INFO = "roommate_info_preferences_key";
    public static final String PREF_SCHOOLS_LIST = "preference_schools_list";

    // Named Preferences
    public static final String SCHOOL_SPECIFIC_PREFERENCES = "school_specfific_preferences";
    public static final String NOTIFICATION_SETTINGS = "notification_settings";
    public static final String DELIVERY_PREFERENCES = "delivery_preferences";
    public static final String DEVICE_SPECIFIC_PREFERENCES = "device_specific_preferences";

    /**
     * Application context, so the helper never keeps an activity alive.
     */
    private Context mContext;
    /**
     * Name of the preferences file; null, or any name that StringHelper.isValid rejects, selects
     * the default shared preferences.
     */
    private String mWhichPreferences = null;

    public PreferenceHelper(Context context) {
        this(context, null);
    }

    /**
     * A null context throws IllegalArgumentException here rather than failing later on the first
     * read or write.
     */
    public PreferenceHelper(Context context, String whichPreferences) {
        if (context != null) {
            mContext = context.getApplicationContext();
        } else {
            throw new IllegalArgumentException("PreferenceHelper requires a non-null Context");
        }
        mWhichPreferences = whichPreferences;
    }

    public static PreferenceHelper getSchoolSpecificPreferences(Context context) {
        return new PreferenceHelper(context, PreferenceHelper.SCHOOL_SPECIFIC_PREFERENCES);
    }

    public String getPreferencesName() {
        return mWhichPreferences;
    }

    /**
     * Resolved on every call, so no cached SharedPreferences reference can go stale.
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences(mWhichPreferences);
    }

    private SharedPreferences getSharedPreferences(String namedPreferences) {
        SharedPreferences preferences;
        if (StringHelper.isValid(namedPreferences)) {
            // Named Preferences
            preferences = mContext.getSharedPreferences(namedPreferences, Context.MODE_PRIVATE);
        } else {
            // Default Shared Preferences
            preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        return preferences;
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    /**
     * Clears only the file this instance points at.
     */
    public void clear() {
        getEditor().clear().apply();
    }

    public void clearAll() {
        // Clears the default file and the school-specific file whatever this instance points at;
        // other named files such as NOTIFICATION_SETTINGS keep their data.
        getSharedPreferences(null).edit().clear().apply();
        getSharedPreferences(SCHOOL_SPECIFIC_PREFERENCES).edit().clear().apply();
    }

    public void removeKey(String key) {
        getEditor().remove(key).apply();
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    /**
     * A stored -1 cannot be told apart from a missing key.
     */
    public long getLong(String key) {
        return getSharedPreferences().getLong(key, -1);
    }

    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    /**
     * Uses the same -1 default as getLong, with the same ambiguity.
     */
    public int getInt(String key) {
        return getSharedPreferences().getInt(key, -1);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///// Convenience Methods Starts Here //////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    public static int getUniquePendingIntentRequestCode(Context context) {
        // Always uses the default preferences, whatever file other helpers point at.
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        String key = "pending_intent_request_code";
        // Returns the stored value and saves that value plus one. With nothing stored, the first
        // call returns -1 and saves 0; the next returns 0 and saves 1.
        int requestCode = preferenceHelper.getInt(key);
        preferenceHelper.putInt(key, requestCode + 1);
        return requestCode;
    }
}
