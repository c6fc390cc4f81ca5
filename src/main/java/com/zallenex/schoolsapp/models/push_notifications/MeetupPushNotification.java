/*
 * Routes a meetup push under the "Activity" group. Its index and detail screens are both a new
 * notification list, and neither is given the meetup id.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.fragments.NotificationFragment;

public class MeetupPushNotification extends PushNotification.Notification {
    public MeetupPushNotification(long id, long modelId) {
        super(id, modelId);
    }


    @Override
    public String getGroup() {
        return "Activity";
    }

    @Override
    public Fragment getIndexFragment(Context context) {
        return new NotificationFragment();
    }

    @Override
    public Fragment getShowFragment(Context context) {
        return getIndexFragment(context);
    }
}
