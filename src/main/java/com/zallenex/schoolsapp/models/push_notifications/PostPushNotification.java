/*
 * Routes a post push under the "Activity" group. The index is the notification list, and the
 * detail is the post view, given the post id.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.fragments.NotificationFragment;
import com.zallenex.schoolsapp.fragments.ViewPostFragment;
import com.zallenex.schoolsapp.utils.NotificationHelper;

public class PostPushNotification extends IdPushNotification {
    public PostPushNotification(long id, long modelId) {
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
        // Marks the notification read by its notification id, not the post id, each time the
        // detail screen is built.
        NotificationHelper.markRead(id);

        return buildFragment(new ViewPostFragment());
    }
}
