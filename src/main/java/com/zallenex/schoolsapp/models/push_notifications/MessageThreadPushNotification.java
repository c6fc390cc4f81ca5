/*
 * Routes a message push under the "Message" group to the message threads list. On launch it opens
 * the thread itself instead of returning a detail fragment.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.fragments.messaging.MessageThreadsFragment;

public class MessageThreadPushNotification extends IdPushNotification {
    public MessageThreadPushNotification(long id, long modelId) {
        super(id, modelId);
    }

    @Override
    public String getGroup() {
        return "Message";
    }

    @Override
    public Fragment getIndexFragment(Context context) {
        return new MessageThreadsFragment();
    }

    /**
     * Builds a thread that holds only its id and lets it show itself, tagged with the source
     * "android_push"; it returns true where the base class returns false.
     */
    @Override
    public boolean handleActivityLaunch(Context context) {
        MessageThread messageThread = new MessageThread();
        messageThread.setId((Long) modelId);

        messageThread.showYourself(context, null, "android_push");
        return true;
    }
}
