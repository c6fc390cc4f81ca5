/*
 * Holds the user's roommate-feature state: location preference, own listing, potential roommates,
 * housing instructions, chosen roommate id and feature state. The whole object is stored as JSON
 * under a school-specific preference key through save and load. load falls back to getDefault when
 * nothing can be parsed, and createFromJson builds an instance from a server JSON string.
 */
package com.zallenex.schoolsapp.api.models.roommates;

import android.content.Context;

import com.zallenex.schoolsapp.interfaces.Persistable;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PreferenceHelper;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class RoommateInfo implements Persistable {
    /**
     * These three location values are matched exactly by isOnCampusOnly, isOffCampusOnly and
     * isBothOnAndOffCampus.
     */
    public static final String LOCATION_OFF_CAMPUS = "off_campus";
    public static final String LOCATION_ON_CAMPUS = "on_campus";
    public static final String LOCATION_BOTH_ON_AND_OFF_CAMPUS = "both_on_and_off_campus";

    public static final String KEY_LOCATION = "location";

    private long roommateChoiceId;

    /**
     * setRoommateListing keeps this flag in step with whether a listing is present; a deserialized
     * flag is taken as stored.
     */
    private boolean hasListing;

    private String location;

    private RoommateListing roommateListing;

    private String featureState;

    private List<PotentialRoommate> potentialRoommates;

    private HousingInstructions housingInstructions;

    private boolean hasHousingInstructions;

    private String inactiveMessage;

    public boolean hasListing() {
        return hasListing;
    }

    public void setRoommateListing(RoommateListing roommateListing) {
        this.roommateListing = roommateListing;
        // Passing null clears the flag, so hasListing() turns false together with the listing.
        hasListing = roommateListing != null;
    }

    public RoommateListing getRoommateListing() {
        return roommateListing;
    }

    public void setHasHousingInstructions(boolean hasHousingInstructions) {
        this.hasHousingInstructions = hasHousingInstructions;
    }

    public boolean hasHousingInstructions() {
        return hasHousingInstructions;
    }

    public void setHousingInstructions(HousingInstructions housingInstructions) {
        this.housingInstructions = housingInstructions;
    }

    public HousingInstructions getHousingInstructions() {
        return housingInstructions;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Because the constant is the receiver of equals, a null location makes all three location
     * checks false rather than throwing.
     */
    public boolean isOnCampusOnly() {
        return RoommateInfo.LOCATION_ON_CAMPUS.equals(location);
    }

    public boolean isOffCampusOnly() {
        return RoommateInfo.LOCATION_OFF_CAMPUS.equals(location);
    }

    public boolean isBothOnAndOffCampus() {
        return RoommateInfo.LOCATION_BOTH_ON_AND_OFF_CAMPUS.equals(location);
    }

    public void setFeatureState(String featureState) {
        this.featureState = featureState;
    }

    public String getFeatureState() {
        return featureState;
    }

    public boolean isRoommatesActive() {
        // Only the exact string "active" counts, and the isValid check runs before equals is
        // reached.
        return StringHelper.isValid(featureState) && featureState.equals("active");
    }

    public void setRoommateChoiceInfo(RoommateChoice roommateChoice) {
        // A null choice resets the id to 0, so 0 stands for no chosen roommate here.
        setRoommateChoiceId(roommateChoice == null ? 0 : roommateChoice.getId());
    }

    public void setRoommateChoiceId(long roommateChoiceId) {
        this.roommateChoiceId = roommateChoiceId;
    }

    public long getRoommateChoiceId() {
        return roommateChoiceId;
    }

    public void setPotentialRoommates(List<PotentialRoommate> potentialRoommates) {
        this.potentialRoommates = potentialRoommates;
    }

    public List<PotentialRoommate> getPotentialRoommates() {
        // Unlike the other list getters, this stores the empty list it creates, so items added to
        // the returned list persist and later calls return the same list.
        return potentialRoommates = potentialRoommates == null ? new ArrayList<>() : potentialRoommates;
    }

    public String getInactiveMessage() {
        return inactiveMessage;
    }

    public static RoommateInfo createFromJson(String json) {
        // Input that StringHelper rejects gives null rather than an empty object.
        if(!StringHelper.isValid(json)) {
            return null;
        }
        return GsonProvider.getInstance().fromJson(json, RoommateInfo.class);
    }

    public static RoommateInfo getDefault() {
        RoommateInfo roommateInfo = new RoommateInfo();
        // A fresh default therefore reports isBothOnAndOffCampus as true and the other two
        // location checks as false.
        roommateInfo.setLocation(RoommateInfo.LOCATION_BOTH_ON_AND_OFF_CAMPUS);
        return roommateInfo;
    }

    private static final String KEY_ROOMMATE_PREFERENCES = "roommate_info_preferences_key";

    @Override
    public boolean save(Context context) {
        PreferenceHelper sharedPreferences = PreferenceHelper.getSchoolSpecificPreferences(context);
        // Serializes everything, including the listing and potential roommates, under one key; the
        // true result does not reflect whether the write succeeded.
        sharedPreferences.putString(KEY_ROOMMATE_PREFERENCES, GsonProvider.getInstance().toJson(this));
        return true;
    }

    public static RoommateInfo load(Context context) {
        PreferenceHelper sharedPreferences = PreferenceHelper.getSchoolSpecificPreferences(context);
        String savedJson = sharedPreferences.getString(KEY_ROOMMATE_PREFERENCES);

        // Unlike createFromJson there is no isValid guard here; if parsing yields null the default
        // object is returned, so this never returns null.
        RoommateInfo roommateInfo = GsonProvider.getInstance().fromJson(savedJson, RoommateInfo.class);
        return roommateInfo == null ? getDefault() : roommateInfo;
    }
}
