/*
 * Holds a list of ids of type T. The no-argument constructor leaves the list null, addId creates
 * it on first use, and size reports 0 until then.
 */
package com.zallenex.schoolsapp.api.models.notifications;

import java.util.ArrayList;
import java.util.List;

public class NotificationBody<T> {

    private List<T> ids;

    public NotificationBody(List<T> notifications) {
        ids = notifications;
    }

    public NotificationBody() {
        this(null);
    }

    public void addId(T notificationId) {
        if (ids == null) {
            ids = new ArrayList<>();
        }

        ids.add(notificationId);
    }

    public List<T> getIds() {
        return ids;
    }

    public int size() {
        return ids == null ? 0 : ids.size();
    }
}
