/*
 * Pages study group listings narrowed by an optional filter map and records the hasListing flag
 * from each response.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListing;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListingPagingList;

import java.util.Map;

public class StudyGroupListingSource extends PagingDataSource<StudyGroupListing> {

    private Map filters;
    boolean hasListing;

    public void startRequest(boolean refresh, String pageStart) {
        // filters is passed as last set, null if never set.
        ApiProvider.getPrivateApi().getStudyGroupListings(
                pageStart, filters,
                new PagingCallback<StudyGroupListingPagingList>(refresh) {

                    @Override
                    public void success(StudyGroupListingPagingList response) {
                        super.success(response);
                        // Set after super.success, so it reflects the newest response even when
                        // that page was dropped as stale.
                        hasListing = response.hasListing();
                    }
                });
    }

    public void setFilters(Map filters) {
        this.filters = filters;
    }

    public boolean hasFilters() {
        // An empty map counts as no filters.
        return filters != null && !filters.isEmpty();
    }

    public boolean hasListing() {
        return hasListing;
    }
}
