/*
 * Routes an announcement push under the "Announcement" group. Its index screen is the
 * announcements list, and its detail screen is the announcement view, given the announcement id
 * and a flag marking that it was opened from a push.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.fragments.AnnouncementsFragment;
import com.zallenex.schoolsapp.fragments.ViewAnnouncementFragment;

public class AnnouncementPushNotification extends IdPushNotification {
    public AnnouncementPushNotification(long id, long modelId) {
        super(id, modelId);
    }

    @Override
    public String getGroup() {
        return "Announcement";
    }

    @Override
    public Fragment getIndexFragment(Context context) {
        return new AnnouncementsFragment();
    }

    @Override
    public Fragment getShowFragment(Context context) {
        Bundle args = new Bundle();
        args.putBoolean("key_from_push_announcement", true);

        return buildFragment(new ViewAnnouncementFragment(), args);
    }
}
