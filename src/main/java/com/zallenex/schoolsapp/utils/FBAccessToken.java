package com.zallenex.schoolsapp.utils;

import com.facebook.AccessToken;

/**
 * The Facebook access token of the signed-in person, which the API takes to authorize the user.
 */
public class FBAccessToken {

    /**
     * Null when nobody is signed in to Facebook; getToken handles that case.
     */
    public static AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    /**
     * Null when nobody is signed in to Facebook.
     */
    public static String getToken() {
        AccessToken accessToken = getAccessToken();
        return accessToken == null ? null : accessToken.getToken();
    }
}
