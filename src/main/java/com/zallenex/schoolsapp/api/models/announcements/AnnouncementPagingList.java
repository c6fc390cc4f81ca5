package com.zallenex.schoolsapp.api.models.announcements;

import com.zallenex.schoolsapp.api.models.TimePagingList;

/**
 * A chronologically ordered PagingList of announcements
 */
public class AnnouncementPagingList extends TimePagingList<Announcement> {

}
