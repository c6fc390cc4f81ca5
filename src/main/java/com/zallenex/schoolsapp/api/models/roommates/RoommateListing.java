/*
 * Roommate listing that extends Listing with campus flags, location, banner state, expiry and
 * potential roommates. It formats campus and location text for display and can open itself in
 * ViewRoommateListingFragment through LaunchFragmentActivity, with arguments built and checked by
 * RoommateListingBundle. createFromJson and toString convert it to and from JSON through the
 * shared GsonProvider instance.
 */
package com.zallenex.schoolsapp.api.models.roommates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.models.BaseModel;
import com.zallenex.schoolsapp.api.models.Listing;
import com.zallenex.schoolsapp.bundles.RoommateListingBundle;
import com.zallenex.schoolsapp.fragments.roommates.ViewRoommateListingFragment;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoommateListing extends Listing implements BaseModel.IntentLaunchable {
    /**
     * These are the known banner state strings; setBannerState and getBannerState store and return
     * any value without checking it against them.
     */
    public static final String BANNER_STATE_LISTED = "listed";
    public static final String BANNER_STATE_EXPIRATION = "expiration";
    public static final String BANNER_STATE_CLOSE_LOOP = "close_loop";
    public static final String BANNER_STATE_COMPLETED = "completed";

    private boolean offCampus;

    private boolean onCampus;

    private String bannerState;

    private String pic110;

    private long roommateChoiceId;

    private String name;

    /**
     * Only read through getFormattedLocations, which passes it to the inherited getFormattedList.
     */
    private java.util.List<String> locations;

    private boolean expired;

    private Date expiresAt;

    private List<PotentialRoommate> potentialRoommates;

    private String location;

    public void setIsOnCampus(boolean onCampus) {
        this.onCampus = onCampus;
    }

    public boolean isOnCampus() {
        return onCampus;
    }

    public void setIsOffCampus(boolean offCampus) {
        this.offCampus = offCampus;
    }

    public boolean isOffCampus() {
        return offCampus;
    }

    public String getFormattedOnOffCampus() {
        // Both flags give "On or Off Campus", one flag gives its own label, and neither flag gives
        // an empty string.
        return isOffCampus() && isOnCampus()
                ? "On or Off Campus"
                : (isOnCampus() ? "On Campus" : (isOffCampus() ? "Off Campus" : ""));
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public boolean hasLocation() {
        return StringHelper.isValid(location);
    }

    public String getDisplayName() {
        // Both display getters read the inherited user field directly, so user must be set before
        // they are called.
        return super.user.getDisplayName();
    }

    public String getProfilePhotoUrl() {
        return super.user.getProfilePhotoUrl();
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public String getFormattedLocations() {
        return getFormattedList(locations);
    }

    public void setPotentialRoommates(List<PotentialRoommate> potentialRoommates) {
        this.potentialRoommates = potentialRoommates;
    }

    public List<PotentialRoommate> getPotentialRoommates() {
        // The empty list is created fresh on each call and not stored, unlike
        // RoommateInfo.getPotentialRoommates, so additions to it are lost.
        return potentialRoommates == null ? new ArrayList<>() : potentialRoommates;
    }

    public void setRoommateChoiceId(long roommateChoiceId) {
        this.roommateChoiceId = roommateChoiceId;
    }

    public long getRoommateChoiceId() {
        return roommateChoiceId;
    }

    public void setBannerState(String bannerState) {
        this.bannerState = bannerState;
    }

    public String getBannerState() {
        return bannerState;
    }

    public static RoommateListing createFromJson(String json) {
        // Input that StringHelper rejects gives null instead of an empty listing.
        if (!StringHelper.isValid(json)) {
            return null;
        }
        return GsonProvider.getInstance().fromJson(json, RoommateListing.class);
    }

    @Override
    public void showYourself(Context context) {
        // The bundle is built before the context check runs; a null context or a bundle that fails
        // validation makes this method return without launching anything.
        Bundle args = RoommateListingBundle.build(this);
        if (context == null || !RoommateListingBundle.validate(args)) return;

        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        // The fragment class goes in as a Serializable extra under "key_fragment_class" for the
        // launched activity to read.
        intent.putExtra("key_fragment_class", ViewRoommateListingFragment.class);
        // The listing arguments are merged into the same extras as the fragment class.
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    public String toString() {
        // Produces the full JSON form, so logging a listing prints every serialized field.
        return GsonProvider.getInstance().toJson(this);
    }

    public RoommateListing() {
    }

    public RoommateListing(long id) {
        // Passes the id to the Listing constructor; all other fields keep their defaults.
        super(id);
    }
}
