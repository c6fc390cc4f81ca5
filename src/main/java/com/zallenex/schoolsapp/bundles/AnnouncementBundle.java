/*
 * Turns an Announcement into a Bundle holding a marker flag, its id and its JSON, and turns such a
 * Bundle back into an Announcement. validate guards isEqual, and extract reads only the JSON.
 */
package com.zallenex.schoolsapp.bundles;

import android.os.Bundle;

import com.zallenex.schoolsapp.api.models.announcements.Announcement;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class AnnouncementBundle extends BundleBuilder {

    public static boolean isEqual(Bundle b1, Bundle b2) {
        // Both bundles must pass validate. Then the id and the JSON text must both match, so a
        // change to any serialized field makes them unequal.
        return validate(b1) && validate(b2) && new EqualsBuilder().append(b1.getLong("id"), b2.getLong("id"))
                .append(b1.getString("data"), b2.getString("data")).build();
    }

    public static boolean validate(Bundle b1) {
        return b1 != null && b1.containsKey("is_announcement") && b1.containsKey("id") && b1.containsKey("data");
    }

    public static Bundle build(Announcement announcement) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_announcement", true);
        bundle.putLong("id", announcement.getId());
        // The JSON string, not the id, is what extract rebuilds the object from.
        bundle.putString("data", gson.toJson(announcement));

        return bundle;
    }

    public static Announcement extract(Bundle bundle) {
        String jsonData = bundle.getString("data");
        return gson.fromJson(jsonData, Announcement.class);
    }
}
