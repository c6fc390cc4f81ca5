/*
 * Holds unread counts and flags for the inbox, and stores them as JSON in school-specific
 * preferences. save writes the whole object under one fixed key, and load reads it back. If
 * nothing can be parsed, load falls back to a new empty instance, so callers always get a usable
 * object.
 */
package com.zallenex.schoolsapp.api.models;

import android.content.Context;

import com.zallenex.schoolsapp.interfaces.Persistable;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PreferenceHelper;

public class InboxInfo implements Persistable {

    private UnreadCounts unreadCounts;
    private boolean hasMessages;
    private boolean hasAnnouncements;

    /**
     * Creates the counts holder up front, so the setters and getters can use it without a null
     * check.
     */
    public InboxInfo() {
        unreadCounts = new UnreadCounts();
    }

    public void setActivityCount(int count) {
        unreadCounts.activity = count;
    }

    public int getActivityCount() {
        return unreadCounts.activity;
    }

    public void setAnnouncementsCount(int count) {
        unreadCounts.announcements = count;
    }

    public int getAnnouncementsCount() {
        return unreadCounts.announcements;
    }

    public void setMessagesCount(int count) {
        unreadCounts.messages = count;
    }

    public int getMessagesCount() {
        return unreadCounts.messages;
    }

    /**
     * No setter here changes total, so it shows only what was parsed and does not follow the other
     * three counts.
     */
    public int getTotalCount() {
        return unreadCounts.total;
    }

    public void setHasMessages(boolean hasMessages) {
        this.hasMessages = hasMessages;
    }

    public boolean hasMessages() {
        return hasMessages;
    }

    public void setHasAnnouncements(boolean hasAnnouncements) {
        this.hasAnnouncements = hasAnnouncements;
    }

    public boolean hasAnnouncements() {
        return hasAnnouncements;
    }

    @Override
    public boolean save(Context context) {
        PreferenceHelper prefs = PreferenceHelper.getSchoolSpecificPreferences(context);
        String json = GsonProvider.getInstance().toJson(this);
        prefs.putString("inbox_info_preferences_key", json);
        return true;
    }

    /**
     * Both calls must use the same preference key, or loading would miss what save stored.
     */
    public static InboxInfo load(Context context) {
        PreferenceHelper prefs = PreferenceHelper.getSchoolSpecificPreferences(context);
        String json = prefs.getString("inbox_info_preferences_key");
        InboxInfo inboxInfo = GsonProvider.getInstance().fromJson(json, InboxInfo.class);
        // Gson gives null for missing or null JSON, and a fresh instance with all counts at zero
        // takes its place.
        return inboxInfo == null ? new InboxInfo() : inboxInfo;
    }

    public class UnreadCounts {
        private int activity;
        private int announcements;
        private int messages;
        private int total;
    }

}
