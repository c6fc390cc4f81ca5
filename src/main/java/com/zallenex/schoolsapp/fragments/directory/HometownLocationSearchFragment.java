/*
 * Turns a tapped place into a hometown filter. A place that carries a Google place reference first
 * has its details fetched, and the latitude and longitude are read from that response. Otherwise
 * the coordinates already on the place are used. Both paths meet in startUserListActivity, which
 * names the filter after the first comma-separated part of the description.
 */
package com.zallenex.schoolsapp.fragments.directory;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.fragments.LocationSearchFragment;
import com.zallenex.schoolsapp.location.GooglePlacesHelper;
import com.zallenex.schoolsapp.models.Place;
import com.zallenex.schoolsapp.models.filters.HometownFilter;
import com.zallenex.schoolsapp.utils.FilterHelper;
import com.zallenex.schoolsapp.utils.StringHelper;

public class HometownLocationSearchFragment extends LocationSearchFragment {

    @SuppressWarnings("unchecked")
    @Override
    public void onLocationClickEvent(final Place place) {
        if (StringHelper.isValid(place.getGooglePlaceReference())) {
            GooglePlacesHelper googlePlacesHelper = new GooglePlacesHelper();
            googlePlacesHelper.getPlaceDetails(place.getGooglePlaceReference(), new ActivityCallback<JsonElement>(this) {
                @Override
                public void success(JsonElement response) {
                    startUserListActivity(GooglePlacesHelper.getPlaceDetailsLatitude(response),
                            GooglePlacesHelper.getPlaceDetailsLongitude(response), place.getDescription());
                }
            });
        } else {
            startUserListActivity(place.getLatitude(), place.getLongitude(), place.getDescription());
        }
    }

    final void startUserListActivity(double latitude, double longitude, String description) {
        // For "Springfield, IL, USA" the name becomes "Springfield"; a null description gives an
        // empty name.
        String name = description == null ? "" : description.split(",")[0];

        FilterHelper.handleFilterSelectionNavigation(this, new HometownFilter(name, latitude, longitude));
    }

    @Override
    public boolean shouldAddNoneFooterView() {
        return false;
    }


}
