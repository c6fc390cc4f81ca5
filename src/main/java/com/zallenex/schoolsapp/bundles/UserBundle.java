/*
 * Stores a User in a Bundle as a marker flag, its id, its Facebook id and its JSON, and reads it
 * back tolerating null. A separate pair of methods moves a whole list of Users as parcelables
 * under its own key.
 */
package com.zallenex.schoolsapp.bundles;

import android.os.Bundle;

import com.zallenex.schoolsapp.api.models.user.User;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class UserBundle extends BundleBuilder {

    public static boolean isEqual(Bundle b1, Bundle b2) {
        if (b1 == null && b2 == null) return true;

        return validate(b1) && validate(b2) && new EqualsBuilder().append(b1.getLong("userId"), b2.getLong("userId"))
                .append(b1.getString("facebookId"), b2.get("facebookId"))
                .append(b1.getString("user"), b2.get("user")).build();
    }

    public static boolean validate(Bundle bundle) {
        // Checks the flag, userId and facebookId, but not the user JSON key that extract reads.
        return bundle != null && bundle.containsKey("is_user") && bundle.containsKey("userId") && bundle.containsKey("facebookId");
    }

    public static Bundle build(User user) {
        return build(user, new Bundle());
    }

    public static Bundle build(User user, Bundle bundle) {
        // A null user leaves the bundle untouched. On a fresh bundle, validate then fails and
        // extract returns null.
        if (user != null) {
            bundle.putBoolean("is_user", true);
            bundle.putLong("userId", user.getId());
            bundle.putString("facebookId", user.getFacebookID());
            bundle.putString("user", gson.toJson(user));
        }

        return bundle;
    }

    public static User extract(Bundle bundle) {
        User user = null;
        // Returns null for a null bundle, or for one without the user key, instead of throwing.
        if (bundle != null && bundle.containsKey("user")) {
            String jsonData = bundle.getString("user");
            user = gson.fromJson(jsonData, User.class);
        }

        return user;
    }

    public static Bundle build(ArrayList<User> list) {
        Bundle bundle = new Bundle();
        // This list bundle carries no flag or userId, so validate rejects it and extract returns
        // null.
        bundle.putParcelableArrayList("users", list);
        return bundle;
    }

    public static ArrayList<User> extractList(Bundle bundle) {
        return bundle.getParcelableArrayList("users");
    }
}
