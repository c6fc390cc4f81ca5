// Stand-in for the Facebook SDK's LoginManager (the sign-in service cannot be reached here): a
// login shows no screen; its outcome is posted to the main looper as an activity result to the
// CallbackManager given to registerCallback, which hands it to the registered callback.
// The outcome is SUCCESS unless setNextResult (one login) or the system property
// facebook.stub.outcome (success / cancel / error) says otherwise. A success makes an AccessToken
// current with the token and user id from setToken, else the system properties
// facebook.stub.token (default "fb-token-1") and facebook.stub.userId (default "1001").
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Locale;

public class LoginManager {

    public enum Outcome { SUCCESS, CANCEL, ERROR }

    public static final int REQUEST_CODE = 64206;
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_ERROR = "error";

    private static LoginManager instance;
    private static Outcome nextResult;
    private static String token;
    private static String userId;

    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The outcome of the next login only; a test's hook.
     */
    public static void setNextResult(Outcome outcome) {
        nextResult = outcome;
    }

    /**
     * The token and Facebook user id a successful login hands out; nulls go back to the defaults.
     */
    public static void setToken(String token, String userId) {
        LoginManager.token = token;
        LoginManager.userId = userId;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                deliver(resultCode, data, callback);
            }
        });
    }

    /**
     * The activity and the permissions are ignored and no login screen opens, unlike the SDK,
     * which starts its login activity and asks for those permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Outcome outcome = nextResult != null ? nextResult
                : Outcome.valueOf(System.getProperty("facebook.stub.outcome", "success").toUpperCase(Locale.ROOT));
        nextResult = null;

        final Intent data = new Intent();
        final int resultCode = outcome == Outcome.CANCEL ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        if (outcome == Outcome.SUCCESS) {
            data.putExtra(EXTRA_TOKEN, token != null ? token : System.getProperty("facebook.stub.token", "fb-token-1"));
            data.putExtra(EXTRA_USER_ID, userId != null ? userId : System.getProperty("facebook.stub.userId", "1001"));
        } else if (outcome == Outcome.ERROR) {
            data.putExtra(EXTRA_ERROR, "Stand-in login failed");
        }

        final CallbackManager target = callbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onActivityResult(REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    public void logOut() {
        // Only the current access token is cleared here; the SDK's logOut also clears the current
        // Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_TOKEN)) {
            callback.onCancel();
        } else {
            AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                    data.getStringExtra(EXTRA_USER_ID));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
