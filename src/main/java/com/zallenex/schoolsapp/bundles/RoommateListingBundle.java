/*
 * Wraps a RoommateListing in a Bundle as JSON under a marker flag and parses it back. It stores no
 * id and has no isEqual.
 */
package com.zallenex.schoolsapp.bundles;

import android.os.Bundle;

import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;

public class RoommateListingBundle extends BundleBuilder {

    public static boolean validate(Bundle bundle) {
        // Only the flag and JSON keys are checked.
        return bundle != null && bundle.containsKey("is_roommate_listing") && bundle.containsKey("data");
    }

    public static Bundle build(RoommateListing roommateListing) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_roommate_listing", true);
        bundle.putString("data", gson.toJson(roommateListing));

        return bundle;
    }

    public static RoommateListing extract(Bundle bundle) {
        String jsonData = bundle.getString("data");
        return gson.fromJson(jsonData, RoommateListing.class);
    }
}
