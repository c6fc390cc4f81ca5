/*
 * A time-paged list of study group listings that also carries a read-only hasListing flag.
 */
package com.zallenex.schoolsapp.api.models.study_group;

import com.zallenex.schoolsapp.api.models.TimePagingList;

public class StudyGroupListingPagingList extends TimePagingList<StudyGroupListing> {

    private boolean hasListing;

    public boolean hasListing() {
        return hasListing;
    }
}
