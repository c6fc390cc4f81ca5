/*
 * Opens the content of a tapped push notification. It first reports the open to the private API,
 * then logs out if AccountManager says so. Otherwise it shows a loading fragment and parses the
 * JSON "data" extra into a PushNotification. The payload's school slug picks one of the user's
 * accounts: a matching user id switches school if needed and shows the notification, while a
 * mismatched id shows an error. When no account matches, the user is reauthorized once and the
 * check runs again; every other dead end simply finishes the activity.
 */
package com.zallenex.schoolsapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.callbacks.StubCallback;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.fragments.LoadingFragment;
import com.zallenex.schoolsapp.models.push_notifications.PushNotification;
import com.zallenex.schoolsapp.models.push_notifications.PushNotificationHelper;
import com.zallenex.schoolsapp.utils.AccountManager;
import com.zallenex.schoolsapp.utils.FBAccessToken;
import com.zallenex.schoolsapp.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;

public class PushNotificationActivity extends BaseActivity {

    public static final String PUSH_MESSAGE = "message";
    public static final String PUSH_DATA = "data";

    private Gson gson = GsonProvider.getInstance();
    private Intent intent;
    /**
     * Set before the API call, so that a second pass that still finds no account finishes instead
     * of authorizing again.
     */
    private boolean reauthorized;
    private LoadingFragment loadingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base);

        // The open is reported once, not again when the screen is recreated, and before the logout
        // check, so it is sent even when the user is then logged out.
        if (savedInstanceState == null) {
            markPushOpened(getIntent());
        }

        handleNewIntent(getIntent());
    }

    private void handleNewIntent(Intent intent) {
        if (AccountManager.shouldLogout(getUserInfo())) {
            new AccountManager(this).logout();
            finish();
        } else {
            this.intent = intent;
            // Kept so that showErrorMessage can write into the loading screen later.
            loadingFragment = switchToFragment(LoadingFragment.class, null, false);

            handleNotification();
        }
    }

    private void showErrorMessage(int res) {
        // The message is shown only while the loading fragment exists and is not detached;
        // otherwise it is dropped.
        if (loadingFragment != null && !loadingFragment.isDetached()) {
            loadingFragment.showMessage(res);
        }
    }

    private void showWrongUserErrorMessage() {
        showErrorMessage(R.string.could_not_load_notification_wrong_user);
    }

    private boolean isPushForDifferentSchool(UserAccount userAccount) {
        return !getSchool().equals(userAccount.getSchool());
    }

    private PushNotification getPushNotificationData(Intent intent) {
        PushNotification pushNotification = null;

        // Returns null when there is no intent, no extras or no "data" key; handleNotification
        // treats null as nothing to show and finishes.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(PUSH_DATA)) {
            String data = intent.getStringExtra(PUSH_DATA);
            pushNotification = gson.fromJson(data, PushNotification.class);
        }

        return pushNotification;
    }

    final void handleNotification() {
        PushNotification pushNotification = getPushNotificationData(intent);

        if (pushNotification != null) {
            UserAccount pushNotificationUserAccount = getPushNotificationUserAccount(pushNotification);

            if (pushNotificationUserAccount != null) {
                // Example: an account with id 12 for the payload's school, while the payload names
                // user 15, gives the wrong-user message and no school change.
                if (pushNotificationUserAccount.getId() != pushNotification.getUserId()) {
                    showWrongUserErrorMessage();
                } else {
                    if (isPushForDifferentSchool(pushNotificationUserAccount)) {
                        AccountManager.changeSchool(this, pushNotificationUserAccount);
                    }
                    showPushNotification(pushNotification);
                }
            } else {
                if (!reauthorized) {
                    reauthorize();
                } else {
                    showHomeActivity();
                }
            }
        } else {
            showHomeActivity();
        }
    }

    private void reauthorize() {
        reauthorized = true;
        ApiProvider.getPublicApi().userAuthorize(FBAccessToken.getToken(), new ActivityCallback<User>(this) {
            @Override
            public void success(User object) {
                setUser(object);

                handleNotification();
            }
        });
    }

    private UserAccount getPushNotificationUserAccount(PushNotification pushNotification) {
        return getCurrentUser().getAccountForSchool(pushNotification.getSchoolSlug());
    }

    private void showPushNotification(PushNotification pushNotification) {
        PushNotificationHelper pushNotificationHelper = new PushNotificationHelper(this, pushNotification);
        PushNotification.Notification notification = pushNotificationHelper.getNotification();

        // When isSameModel is false, the notification type's index fragment is shown. When it is
        // true, the notification first tries to launch an activity itself and this activity
        // finishes if it did; otherwise its show fragment is displayed.
        if (!pushNotificationHelper.isSameModel()) {
            showFragment(notification.getIndexFragment(this));
        } else {
            if (notification.handleActivityLaunch(this)) {
                finish();
            } else {
                showFragment(notification.getShowFragment(this));
            }
        }

        // Runs after either branch.
        pushNotificationHelper.clear();
    }

    private void showHomeActivity() {
        finish();
    }

    private void showFragment(Fragment fragment) {
        // A notification that yields no fragment ends this activity.
        if (fragment == null) {
            showHomeActivity();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }

    /**
     * The message is sent as a string. The data string is parsed into a generic Object, so it is
     * sent as a JSON structure rather than as text. It is posted with a StubCallback.
     */
    private void markPushOpened(Intent intent) {
        Map<String, Object> data = new HashMap<>();
        data.put(PUSH_MESSAGE, intent.getStringExtra(PUSH_MESSAGE));
        data.put(PUSH_DATA, GsonProvider.getInstance().fromJson(intent.getStringExtra(PUSH_DATA), Object.class));

        ApiProvider.getPrivateApi().openedPush(data, new StubCallback());
    }
}
