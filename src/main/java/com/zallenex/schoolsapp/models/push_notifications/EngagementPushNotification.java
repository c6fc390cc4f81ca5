/*
 * Turns an engagement push, whose model id is a kind string, into a user list filtered by one of
 * the current user's communities or by their hometown. The index and detail screens resolve the
 * same way. Null comes back when the kind is not one of the three handled values or the profile
 * lacks the data that kind needs.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.directory.UserListFragment;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.models.filters.HometownFilter;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.utils.UserInfo;

public class EngagementPushNotification extends PushNotification.Notification {
    /**
     * Holds the same string that the base class stores as modelId, so it can be compared as a
     * String.
     */
    private String kind;

    public EngagementPushNotification(long id, String modelId) {
        super(id, modelId);
        kind = modelId;
    }


    @Override
    public Fragment getIndexFragment(Context context) {
        return getShowFragment(context);
    }

    private Fragment buildCommunityFragment(Context context, Community community) {
        if (community == null) {
            return null;
        }

        // The kind becomes the filter key and so the query parameter name: kind "residences" with
        // a community of id 17 gives {residences=17}.
        Filter communityFilter = new Filter(community.getTitle(), kind, community.getId());
        return UserListFragment.newInstance(context, new FilterList(communityFilter));
    }

    @Override
    public Fragment getShowFragment(Context context) {
        UserInfo userInfo = UserInfo.getInstance(context);
        User userProfile = userInfo.getUserProfile();


        // The hasMajors check keeps get(0) from being called on an empty or missing list; a user
        // without majors falls through to null.
        if ("major".equals(kind) && userProfile.hasMajors()) {
            // open the first major
            return buildCommunityFragment(context, userProfile.getMajors().get(0));
        } else if ("residences".equals(kind)) {
            // A user with no residence gets null from buildCommunityFragment.
            return buildCommunityFragment(context, userProfile.getResidence());
        } else if ("hometown".equals(kind)) {
            // hometown
            String hometown = userProfile.getHometown();
            // Without a valid hometown name no list is opened and null is returned; the name is
            // used as the filter's display title.
            if (StringHelper.isValid(hometown)) {
                // Hometown Filter
                HometownFilter hometownFilter = new HometownFilter(
                        hometown,
                        userProfile.getHometownLatitude(),
                        userProfile.getHometownLongitude());

                return UserListFragment.newInstance(context, new FilterList(hometownFilter));
            }
        }

        return null;
    }
}
