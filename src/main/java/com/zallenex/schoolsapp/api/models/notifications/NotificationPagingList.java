package com.zallenex.schoolsapp.api.models.notifications;

import com.zallenex.schoolsapp.api.models.TimePagingList;

/**
 * Contains a list of {@link Notification} objects for pagination
 */
public class NotificationPagingList extends TimePagingList<Notification> { }
