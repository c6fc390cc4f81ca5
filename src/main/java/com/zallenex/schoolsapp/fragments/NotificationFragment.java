/*
 * Pages notifications into a list and keeps the stored activity badge count in step with what the
 * user has seen. Asking for the paging source and destroying the view both set the count to zero
 * and post a BadgeChangeEvent; destroying the view also marks all activity notifications read.
 * Tapping a notification that is not yet dismissed lowers the count, flags it dismissed and marks
 * it read. The tap then opens the notification's post, or its meetup once the meetup has been
 * given the current school.
 */
package com.zallenex.schoolsapp.fragments;

import android.view.LayoutInflater;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.datastores.NotificationSource;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.models.InboxInfo;
import com.zallenex.schoolsapp.api.models.Meetup;
import com.zallenex.schoolsapp.api.models.notifications.Notification;
import com.zallenex.schoolsapp.bus.Event.BadgeChangeEvent;
import com.zallenex.schoolsapp.fragments.paging.BottomPagingListFragment;
import com.zallenex.schoolsapp.utils.NotificationHelper;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.viewholders.NotificationViewHolder;

public class NotificationFragment extends BottomPagingListFragment<Notification> {
	@Override
	public View inflateContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_paging_list_bottom_bar, null);
	}

	@Override
	public String getTitle() {
		return getString(R.string.activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissAllNotifications();
	}

	private void dismissAllNotifications() {
		NotificationHelper.markReadAllActivityNotifications();
		setBadgeCountToZero();
	}

	private void setBadgeCountToZero() {
		InboxInfo inboxInfo = InboxInfo.load(getActivity());
		inboxInfo.setActivityCount(0);
		inboxInfo.save(getActivity());
		// Other parts of the app are told through the bus to redraw the badge from the saved
		// count.
		bus.post(new BadgeChangeEvent());
	}

	private void decrementBadgeCount() {
		InboxInfo inboxInfo = InboxInfo.load(getActivity());
		// Kept at zero or above: opening the list has already zeroed the count.
		inboxInfo.setActivityCount(Math.max(0, inboxInfo.getActivityCount() - 1));
		inboxInfo.save(getActivity());
		bus.post(new BadgeChangeEvent());
	}

	@Override
	public Class<? extends BaseViewHolder<Notification>> getViewHolderClass() {
		return NotificationViewHolder.class;
	}

	@Override
	public PagingDataSource getPagingDataSource() {
		// The count is zeroed each time a paging source is requested.
		setBadgeCountToZero();
		return new NotificationSource();
	}

	@Override
	public int getEmptyText() {
		return R.string.empty_text_activity;
	}

	@Override
	public void onListItemClick(Notification notification) {
		if (notification != null) {
			// The dismissed flag keeps a second tap on the same item from lowering the count
			// again.
			if (!notification.isDismissed()) {
				decrementBadgeCount();
				notification.setDismissed(true);
				NotificationHelper.markRead(notification.getId());
			}
			// A post takes precedence over a meetup; when a notification has neither, only the
			// dismissal steps run.
			if (notification.getPost() != null)
				notification.getPost().showYourself(getActivity());
			else if (notification.getMeetup() != null) {
				Meetup meetup = notification.getMeetup();
				// The meetup is given this fragment's school before it is shown.
				meetup.setSchool(getSchool());
				meetup.showYourself(getActivity());
			}
		}
	}
}
