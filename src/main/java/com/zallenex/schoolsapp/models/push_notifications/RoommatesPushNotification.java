/*
 * Routes a roommate listing push. The index is the roommate finder and the detail is the listing
 * view, and both are given the listing id. It keeps the base null group, so the helper builds a
 * timestamp tag for it.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.fragments.roommates.RoommateFinderFragment;
import com.zallenex.schoolsapp.fragments.roommates.ViewRoommateListingFragment;

public class RoommatesPushNotification extends IdPushNotification {
    public RoommatesPushNotification(long id, long modelId) {
        super(id, modelId);
    }

    @Override
    public Fragment getIndexFragment(Context context) {
        return buildFragment(new RoommateFinderFragment());
    }

    @Override
    public Fragment getShowFragment(Context context) {
        return buildFragment(new ViewRoommateListingFragment());
    }
}
