/*
 * Stores a UserAccount in a Bundle as its id, its Facebook id and its JSON, either in a new bundle
 * or in an existing one. It rebuilds the account from the JSON under the user key.
 */
package com.zallenex.schoolsapp.bundles;

import android.os.Bundle;

import com.zallenex.schoolsapp.api.models.user.UserAccount;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class UserAccountBundle extends BundleBuilder {

    public static boolean isEqual(Bundle b1, Bundle b2) {
        // Two null bundles count as equal. A single null fails validate and yields false.
        if (b1 == null && b2 == null) return true;

        return validate(b1) && validate(b2) && new EqualsBuilder().append(b1.getLong("userId"), b2.getLong("userId"))
                .append(b1.getString("facebookId"), b2.get("facebookId"))
                .append(b1.getString("user"), b2.get("user")).build();
    }

    public static Bundle build(UserAccount user) {
        return build(user, new Bundle());
    }

    public static Bundle build(UserAccount user, Bundle bundle) {
        bundle.putLong("userId", user.getId());
        bundle.putString("facebookId", user.getFacebookID());
        bundle.putString("user", gson.toJson(user));

        return bundle;
    }

    public static boolean validate(Bundle bundle) {
        // No marker flag is written or checked, so any bundle with userId and facebookId keys
        // passes, including one built by UserBundle.
        return bundle != null && bundle.containsKey("userId") && bundle.containsKey("facebookId");
    }

    public static UserAccount extract(Bundle bundle) {
        String jsonData = bundle.getString("user");
        return gson.fromJson(jsonData, UserAccount.class);
    }
}
