package com.zallenex.schoolsapp.models.push_notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base for notifications whose modelId is a long; it is passed to fragments as "key_id".
 */
public abstract class IdPushNotification extends PushNotification.Notification {
    public IdPushNotification(long id, long modelId) {
        super(id, modelId);
    }


    /**
     * Puts the model id of this object into a new Bundle and sets it as the fragment's arguments.
     *
     * @param item instance of Fragment to use
     * @return Fragment
     */
    protected Fragment buildFragment(Fragment item) {
        return buildFragment(item, new Bundle());
    }

    /**
     * Puts the model id of this object into the supplied Bundle and sets it as the fragment's arguments.
     *
     * @param item instance of Fragment to use
     * @param args a bundle of args to include
     * @return Fragment
     */
    protected Fragment buildFragment(Fragment item, Bundle args) {
        // The cast requires modelId to be a Long, which the long constructor ensures.
        args.putLong("key_id", (Long) modelId);
        item.setArguments(args);

        return item;
    }
}
