/*
 * Paging data source for announcements, fetched from the private API page by page.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.announcements.Announcement;

public class AnnouncementSource extends PagingDataSource<Announcement> {

    @Override
    public void startRequest(boolean refresh, String pageStart) {
        // pageStart arrives null on refresh, and the PagingCallback then replaces the list instead
        // of appending.
        ApiProvider.getPrivateApi().getAnnouncements(pageStart,
                new AnnouncementSource.PagingCallback(refresh));
    }
}
