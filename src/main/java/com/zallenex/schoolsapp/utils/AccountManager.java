package com.zallenex.schoolsapp.utils;

import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.zallenex.schoolsapp.activities.LaunchActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.user.UserAccount;

/**
 * Signs the user out, switches the school account in use and deletes the account.
 */
public class AccountManager {
    private final Context context;

    public AccountManager(Context context) {
        this.context = context;
    }

    /**
     * Forgets the user, its school, its feed and the Facebook session, then restarts the app at
     * LaunchActivity in a fresh task, which shows sign-in.
     */
    public void logout() {
        // Without this the Facebook token would survive, and FBAccessToken would keep returning it
        // after sign-out.
        LoginManager.getInstance().logOut();
        UserInfo.getInstance(context).clearData();
        PostSource.getInstance().clear();

        Intent intent = new Intent(context, LaunchActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TASK drops the back stack so Back
        // cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Makes the account's school the current one; the account is the user's profile there. The
     * shared feed is emptied, so the next feed shown is the new school's.
     */
    public static void changeSchool(Context context, UserAccount userAccount) {
        UserInfo userInfo = UserInfo.getInstance(context);
        userInfo.setSchool(userAccount.getSchool());
        userInfo.setUserProfile(userAccount);
        // The feed source is shared, so without clearing it the old school's posts would show
        // under the new school.
        PostSource.getInstance().clear();
    }

    /**
     * True when there is no user, no school or no account of the user at that school.
     */
    public static boolean shouldLogout(UserInfo userInfo) {
        return userInfo.getUser() == null || userInfo.getSchool() == null
                || userInfo.getUserAccountForSchool() == null;
    }

    public static void deleteAccount(UserInfo userInfo, ActivityCallback<Object> callback) {
        // Needs an account at the current school; shouldLogout is true when there is none.
        ApiProvider.getPrivateApi().deleteUserAccount(userInfo.getUserAccountForSchool().getId(), true, callback);
    }
}
