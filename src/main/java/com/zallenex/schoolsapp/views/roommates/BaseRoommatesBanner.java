/*
 * Base layout for the roommate banners: a full-width, content-height RelativeLayout that centers
 * its children and keeps the listing that subclasses read.
 */
package com.zallenex.schoolsapp.views.roommates;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;

public class BaseRoommatesBanner extends RelativeLayout {
    /**
     * May be null; CloseLoopBanner passes null.
     */
    protected RoommateListing roommateListing;

    @SuppressWarnings("WeakerAccess")
    public BaseRoommatesBanner(Context context, RoommateListing roommateListing) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        this.roommateListing = roommateListing;
    }
}
