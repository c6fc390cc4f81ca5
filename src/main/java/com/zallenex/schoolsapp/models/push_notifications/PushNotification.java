/*
 * A deserialized push payload whose numeric fields hold the id of the model the push is about.
 * getPushNotification picks a handler subclass by checking those fields in a fixed order. The user
 * field packs a school slug and a user id separated by a dash, and the helper methods split it
 * apart again.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;

public class PushNotification {
    /**
     * The notification's own id, passed as the id of every handler that getPushNotification
     * builds.
     */
    private long note;
    private long post;
    private long roommateListing;
    private long studyGroupListing;
    private long announce;
    private long messageThread;
    private long meetup;
    private String engagement_kind;

    private String alert;
    private String title;
    private String user;

    /**
     * The first positive field in this order wins, so post=5 with announce=9 gives a
     * PostPushNotification for 5. The engagement kind is checked between meetup and study group.
     * With none set, a base Notification with null screens is returned.
     */
    public Notification getPushNotification() {
        if (post > 0) {
            return new PostPushNotification(note, post);
        } else if (announce > 0) {
            return new AnnouncementPushNotification(note, announce);
        } else if (messageThread > 0) {
            return new MessageThreadPushNotification(note, messageThread);
        } else if (roommateListing > 0) {
            return new RoommatesPushNotification(note, roommateListing);
        } else if (meetup > 0) {
            return new MeetupPushNotification(note, meetup);
        } else if (StringHelper.isValid(engagement_kind)) {
            return new EngagementPushNotification(note, engagement_kind);
        } else if (studyGroupListing > 0) {
            return new StudyGroupListingPushNotification(note, studyGroupListing);
        }

        return new Notification();
    }

    private String[] splitUser() {
        // Splits on every dash, so "abc-42" gives ["abc", "42"]; an invalid user string yields
        // null, which getAtSplitUser turns into null for any index.
        return StringHelper.isValid(user) ? user.split("-") : null;
    }

    private String getAtSplitUser(int index) {
        if (index < 0) {
            return null;
        }

        String[] parts = splitUser();
        return (parts == null || parts.length <= index) ? null : parts[index];
    }

    public String getSchoolSlug() {
        return getAtSplitUser(0);
    }

    /**
     * A missing or non-numeric second part makes parseLong throw NumberFormatException, which
     * includes a null string, and the result stays 0.
     */
    public long getUserId() {
        String userId = getAtSplitUser(1);
        long output = 0;

        try {
            output = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return output;
    }

    @Override
    public String toString() {
        return GsonProvider.getInstance().toJson(this);
    }

    /**
     * The base handler: its null group and screens and its false launch result are the defaults
     * subclasses override. modelId is a Long for id-based pushes and a String for engagement
     * pushes.
     */
    public static class Notification {
        protected long id;
        protected Object modelId;

        public Notification() {
        }

        public Notification(long id, Object modelId) {
            this.id = id;
            this.modelId = modelId;
        }

        /**
         * Combines the class name and the model id, so post 5 gives "PostPushNotification:5";
         * different push types with the same numeric id therefore stay distinct.
         */
        public String getUniqueModelId() {
            return this.getClass().getSimpleName() + ":" + modelId;
        }

        public String getGroup() {
            return null;
        }

        public Fragment getIndexFragment(Context context) {
            return null;
        }

        public Fragment getShowFragment(Context context) {
            return null;
        }

        public boolean handleActivityLaunch(Context context) {
            return false;
        }
    }
}
