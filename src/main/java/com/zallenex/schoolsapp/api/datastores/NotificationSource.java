/*
 * Paging data source for notifications, fetched from the private API and handled by the shared
 * PagingCallback.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.notifications.Notification;

public class NotificationSource extends PagingDataSource<Notification> {

	@Override
	public void startRequest(boolean isRefreshing, String pageStart) {
		ApiProvider.getPrivateApi().getNotifications(pageStart,
				new PagingCallback<>(isRefreshing));
	}

}
