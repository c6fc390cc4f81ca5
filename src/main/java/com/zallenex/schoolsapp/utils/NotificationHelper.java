package com.zallenex.schoolsapp.utils;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.StubCallback;
import com.zallenex.schoolsapp.api.models.notifications.NotificationBody;

/**
 * Marks activity notifications read on the server.
 */
public class NotificationHelper {

    /**
     * The body holds just this one id.
     */
    public static void markRead(long notificationId) {
        NotificationBody<Long> body = new NotificationBody<>();
        body.addId(notificationId);
        dismissNotifications(body);
    }

    /**
     * A body without ids dismisses every activity notification of the user.
     */
    public static void markReadAllActivityNotifications() {
        dismissNotifications(new NotificationBody<Long>());
    }

    private static void dismissNotifications(NotificationBody<Long> body) {
        // The result goes to a StubCallback, and nothing is returned to the caller.
        ApiProvider.getPrivateApi().dismissNotifications(body, new StubCallback());
    }
}
