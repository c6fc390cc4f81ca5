/*
 * Requests pages of roommate listings with a filter map set beforehand, passing the refresh flag
 * on to PagingCallback.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListingPagingList;

import java.util.Map;

/**
 * Pages through roommate listings with the current filters.
 */
public class RoommateListingSource extends PagingDataSource<RoommateListing> {

    /**
     * Raw map sent with each request; null means no filters.
     */
    private Map filters;

    public void startRequest(boolean refresh, String pageStart) {
        ApiProvider.getPrivateApi().getRoommateListings(pageStart, filters,
                new PagingCallback<RoommateListingPagingList>(refresh));
    }

    public void setFilters(Map filters) {
        this.filters = filters;
    }

    public boolean hasFilters() {
        // Null and empty both count as having no filters.
        return filters != null && !filters.isEmpty();
    }
}
