/*
 * Lists announcements as cards in a bottom-paged list fed by AnnouncementSource, with each row
 * drawn by AnnouncementViewHolder. Opening an announcement for the first time lowers the stored
 * unread count and posts a BadgeChangeEvent. Every open marks the announcement viewed and lets it
 * show itself.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.datastores.AnnouncementSource;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.models.InboxInfo;
import com.zallenex.schoolsapp.api.models.announcements.Announcement;
import com.zallenex.schoolsapp.bus.Event.BadgeChangeEvent;
import com.zallenex.schoolsapp.fragments.paging.BottomPagingListFragment;
import com.zallenex.schoolsapp.utils.TrackerHelper;
import com.zallenex.schoolsapp.viewholders.AnnouncementViewHolder;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;

public class AnnouncementsFragment extends BottomPagingListFragment<Announcement> {
    //region Constants
    private static final String TAG = AnnouncementsFragment.class.getSimpleName();
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsCardLayout(true);
    }
    @Override
    public View inflateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_paging_list_bottom_bar, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records a screen view plus an announcement list event with value 1.
        TrackerHelper.with(getActivity()).trackView("Announcement List");
        TrackerHelper.with(getActivity()).trackEvent("announcement", "list", null, 1L);
    }
    //endregion

    //region BaseFragment methods
    @Override
    public String getTitle() {
        return getString(R.string.announcements);
    }
    //endregion

    //region Paging methods
    @Override
    public Class<? extends BaseViewHolder<Announcement>> getViewHolderClass() {
        return AnnouncementViewHolder.class;
    }

    @Override
    public PagingDataSource getPagingDataSource() {
        return new AnnouncementSource();
    }

    @Override
    public int getEmptyText() {
        // String resource shown when the list has no announcements.
        return R.string.empty_text_announcements;
    }
    //endregion

    //region Utils
    @Override
    public void onListItemClick(Announcement clickedAnnouncement) {
        if (clickedAnnouncement == null) {
            return;
        }

        // Checked before setViewed, so the badge drops only on the first open. For example, a
        // count of 3 becomes 2 when an unread item is opened, and reopening that item leaves it at
        // 2.
        if (!clickedAnnouncement.isViewed()) {
            decrementAnnouncementBadgeCount();
        }
        clickedAnnouncement.setViewed(true);
        clickedAnnouncement.showYourself(getActivity());
    }

    private void decrementAnnouncementBadgeCount() {
        // The count is loaded from storage, lowered by one and saved back before the event is
        // posted, so listeners reading InboxInfo see the new value.
        InboxInfo inboxInfo = InboxInfo.load(getActivity());
        inboxInfo.setAnnouncementsCount(inboxInfo.getAnnouncementsCount() - 1);
        inboxInfo.save(getActivity());
        bus.post(new BadgeChangeEvent());
    }
    //endregion
}
