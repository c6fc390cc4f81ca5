/*
 * Shows the signed-in user's message threads as a paged list and marks participants online using
 * presence data from a PusherHelper. The adapter's online check reads the helper's current online
 * set each time a row is bound, so each presence callback only has to redraw the list. Opening an
 * unread thread lowers the stored messages badge by one and posts a BadgeChangeEvent before the
 * thread screen opens. The composer and the thread screen both return under
 * REQUEST_CODE_SHOULD_REFRESH, and an OK result schedules a refresh. The helper is created in
 * onCreate and follows the fragment's resume, pause and stop calls.
 */
package com.zallenex.schoolsapp.fragments.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.adapters.ArrayViewHolderAdapter;
import com.zallenex.schoolsapp.adapters.MessageThreadAdapter;
import com.zallenex.schoolsapp.api.datastores.MessageThreadSource;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.models.InboxInfo;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.bus.Event.BadgeChangeEvent;
import com.zallenex.schoolsapp.fragments.paging.BottomPagingListFragment;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.utils.PusherHelper;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.viewholders.MessageThreadViewHolder;
import com.pusher.client.channel.User;

import java.util.List;
import java.util.Set;

public class MessageThreadsFragment extends BottomPagingListFragment<MessageThread> implements PusherHelper.PresenceStatusListener {

	/**
	 * Shared by the composer and the thread screen; only a RESULT_OK result under this code
	 * triggers a refresh.
	 */
	public static final int REQUEST_CODE_SHOULD_REFRESH = 1;
	private PagingDataSource<MessageThread> pagingDataSource;
	private View emptyView;

	PusherHelper pusher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lifecycle methods and the adapter's online check all use this field, so they depend
		// on onCreate having run first.
		pusher = PusherHelper.getInstance(getActivity(), getUserInfo());
	}

	@Override
	public View inflateContentView(LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.fragment_message_thread, null);
		view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(NewMessageFragment.buildIntent(getContext()), REQUEST_CODE_SHOULD_REFRESH);
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before super.onCreateView so it already exists when
        // showEmptyContentViewNoRetryIfNecessary attaches it; it has no parent until it is set as
        // the list's empty view.
        emptyView = inflater.inflate(R.layout.empty_view_icon_text, null);
        ((ImageView)emptyView.findViewById(R.id.empty_view_image_view)).setImageResource(R.drawable.icon_no_messages);
        ((TextView) emptyView.findViewById(R.id.empty_view_text_view)).setText(R.string.empty_view_no_messages);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the presence listener, so the callbacks at the end of the
		// class arrive while it is resumed.
		pusher.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		pusher.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		pusher.onStop();
	}

	@Override
	public String getTitle() {
		return getString(R.string.messages);
	}

	@Override
	public Class<? extends BaseViewHolder<MessageThread>> getViewHolderClass() {
		return MessageThreadViewHolder.class;
	}

	@Override
	public ArrayViewHolderAdapter<MessageThread> getAdapter(Class<? extends ViewHolderInterface<MessageThread>> viewHolderClass, List<MessageThread> list) {
		return new MessageThreadAdapter(getActivity(), list, new MessageThreadViewHolder.OnlineStatusInterface() {
            @Override
            public boolean isOnline(com.zallenex.schoolsapp.api.models.user.User user) {
                // Both conditions must hold: a user whose id is in the online set but whose
                // showOnline() is false is still shown as offline.
                return user.showOnline() && pusher.getOnlineUsers().contains(user.getId());
            }
        });
	}

	@Override
	public PagingDataSource<MessageThread> getPagingDataSource() {
		// Each call creates a new source and replaces the field, so the field always holds the
		// source from the latest call.
		pagingDataSource = new MessageThreadSource();
		return pagingDataSource;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SHOULD_REFRESH) {
			scheduleRefresh();
		}
	}

	@Override
	public void onListItemClick(final MessageThread messageThread) {
		if (messageThread != null) {
			if (!messageThread.isRead()) {
				decrementMessagesBadgeCount();
				messageThread.setThreadState("read"); // mark read in memory so the badge isn't decremented again
			}
			// Opened for result under the same code, so an OK result from the thread screen also
			// refreshes this list.
			messageThread.showYourselfForResult(this, REQUEST_CODE_SHOULD_REFRESH, "inbox");
		}
	}

	/**
	 * Override to remove refresh option
	 */
	@Override
	public void showEmptyContentViewNoRetryIfNecessary(int emptyTextRes) {
		ListView listView = getListView();
		// The icon-and-text view built in onCreateView is used in place of the passed text
		// resource, so no retry option appears.
		if (listView != null && isListViewContentEmpty()) {
			listView.setEmptyView(emptyView);
		}
	}

	private void decrementMessagesBadgeCount() {
		// Load, change, save, then post, so badge listeners read the updated stored count; for
		// example, 3 becomes 2, and 0 stays 0.
		InboxInfo info = InboxInfo.load(getActivity());
		// Kept at zero or above, as the stored count can already be zero.
		info.setMessagesCount(Math.max(0, info.getMessagesCount() - 1));
		info.save(getActivity());

		// notify badge change
		bus.post(new BadgeChangeEvent());
	}

	//----------------------------------------------------------------------------------------------
	// Callbacks
	//----------------------------------------------------------------------------------------------

	@Override
	public void initUsersOnline(Set<User> users) {
		// The user argument goes unused: online state is read from the helper when rows are bound,
		// so redrawing every row is enough.
		getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onUserOnline(User user) {
		getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onUserOffline(User user) {
		getAdapter().notifyDataSetChanged();
	}
}
