/*
 * Stores a Meetup in a Bundle as a marker flag, its id and its JSON, and rebuilds it from that
 * JSON. isEqual compares only bundles that pass validate.
 */
package com.zallenex.schoolsapp.bundles;

import android.os.Bundle;

import com.zallenex.schoolsapp.api.models.Meetup;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class MeetupBundle extends BundleBuilder {

    public static boolean isEqual(Bundle b1, Bundle b2) {
        return validate(b1) && validate(b2) && new EqualsBuilder().append(b1.getLong("id"), b2.getLong("id"))
                .append(b1.getString("data"), b2.getString("data")).build();
    }

    public static boolean validate(Bundle b1) {
        // A null bundle, or one missing any of the three keys that build writes, fails.
        return b1 != null && b1.containsKey("is_meetup") && b1.containsKey("id") && b1.containsKey("data");
    }

    public static Bundle build(Meetup meetup) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_meetup", true);
        bundle.putLong("id", meetup.getId());
        bundle.putString("data", gson.toJson(meetup));

        return bundle;
    }

    public static Meetup extract(Bundle bundle) {
        // Reads only the JSON, so the id and the flag play no part here.
        String jsonData = bundle.getString("data");
        return gson.fromJson(jsonData, Meetup.class);
    }
}
