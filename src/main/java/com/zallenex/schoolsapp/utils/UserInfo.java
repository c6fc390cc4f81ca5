/*
 * Keeps one process-wide instance holding the signed-in user, the chosen school and the user's
 * profile, each stored as JSON in the private "USERS" preferences. The constructor reloads all
 * three from those preferences. Every setter updates its field and then writes it back with apply,
 * so the writes finish asynchronously. getUserAccountForSchool combines the stored user and school
 * to find the account for that school's slug.
 */
package com.zallenex.schoolsapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserAccount;

import java.util.Date;

public class UserInfo {
    private static final String TAG = UserInfo.class.getSimpleName();
    private static UserInfo mUserInfo;
    public static final String USER_PREFS = "USERS";
    private SharedPreferences sharedPreferences;
    private User mUser;
    private School mSchool;
    private Gson gson;

    /**
     * The first call needs a non-null context, or NullContextException is thrown. Later calls
     * return the existing instance and ignore the context.
     */
    public static UserInfo getInstance(Context context) {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo(context);
        }
        return mUserInfo;
    }

    /**
     * Replaces the shared instance outright, so later getInstance calls return this one.
     */
    public static void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void setUserProfile(User userProfile) {
        // When the incoming profile has no valid cover photo but a profile is already held, the
        // old cover photo and its vertical offset are copied onto the new one. A response that
        // lacks those fields therefore keeps the previous cover.
        if(userProfile != null && mUserProfile != null && !StringHelper.isValid(userProfile.getFbCoverPhoto())) {
            userProfile.setFbCoverPhoto(mUserProfile.getFbCoverPhoto());
            userProfile.setCoverPhotoOffsetY(mUserProfile.getCoverPhotoOffsetY());
        }
        mUserProfile = userProfile;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userProfile", gson.toJson(mUserProfile));
        editor.apply();
    }

    public User getUserProfile() {
        return mUserProfile;
    }

    public UserAccount getUserAccountForSchool() {
        // Returns null unless both a user and a school are held.
        if(mUser != null && mSchool != null) {
            return mUser.getApiKeyForSchool(getSchool().getSlug());
        }
        return null;
    }

    private User mUserProfile;

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user", gson.toJson(user));
        editor.apply();
    }

    public School getSchool() {
        return mSchool;
    }

    public void setSchool(School school) {
        this.mSchool = school;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("school", gson.toJson(school));
        editor.apply();
    }

    class NullContextException extends RuntimeException {
        private NullContextException() {}
    }

    private UserInfo(Context context) {
        if(context == null) {
            throw new NullContextException();
        }
        // The same Gson instance both stores and reloads the fields, so Date values go through
        // UtcDateTypeAdapter in both directions.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").registerTypeAdapter(Date.class, new UtcDateTypeAdapter()).create();
        sharedPreferences = context.getApplicationContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        String schoolJson = sharedPreferences.getString("school", null);
        if (schoolJson != null) {
            mSchool = gson.fromJson(schoolJson, School.class);
        }
        String userJson = sharedPreferences.getString("user", null);
        if (userJson != null) {
            mUser = gson.fromJson(userJson, User.class);
        }
        String userProfileJson = sharedPreferences.getString("userProfile", null);
        if (userProfileJson != null) {
            mUserProfile = gson.fromJson(userProfileJson, User.class);
        }
    }

    /**
     * Stores Gson's JSON for null under each key instead of removing the keys, and the constructor
     * reads that back as null fields.
     */
    public void clearData() {
        setUser(null);
        setUserProfile(null);
        setSchool(null);
    }
}
