/*
 * Ties a user id and Facebook id to one school and its API key; User looks these accounts up by
 * school slug.
 */
package com.zallenex.schoolsapp.api.models.user;

import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.utils.GsonProvider;

public class UserAccount extends User {

    private School school;
    private String apiKey;

    public UserAccount(long userID, String apiKey, School school, String fbUid) {
        // The implicit User() call runs first, giving this account its own empty majors and
        // accounts lists.
        this.id = userID;
        this.apiKey = apiKey;
        this.school = school;
        this.fbUid = fbUid;
    }

    public School getSchool() {
        return school;
    }

    public String getApiKey() {
        return apiKey;
    }

    @Override
    public String toString() {
        return GsonProvider.getInstance().toJson(this);
    }
}
