// Stand-in for the Facebook SDK's AccessToken (the sign-in service cannot be reached here): the
// token string and Facebook user id that a stand-in login hands out, plus the current token.
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Kept only in memory, unlike the SDK.
        currentAccessToken = accessToken;
    }
}
