package com.zallenex.schoolsapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bus.BusProvider;
import com.zallenex.schoolsapp.utils.AccountManager;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import campus.stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test support: the stand-in server, a signed-in seeded user, launching activities and
 * waiting for HTTP replies. Typical use:
 * <pre>
 *   &#64;Before public void setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn("fb-token-1", "lincoln"); }
 *   &#64;After public void tearDown() { AppTestSupport.stopServer(); }
 *   HomeActivity home = AppTestSupport.launch(HomeActivity.class);
 *   AppTestSupport.waitFor(() -> list.getCount() > 0);
 * </pre>
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts a fresh stand-in server (seed data reloaded), forgets the app-wide state a previous
     * test left (UserInfo, Facebook token, event bus) and points the app's API clients at the server.
     */
    public static StubServer startServer() {
        UserInfo.setUserInfo(null);
        AccessToken.setCurrentAccessToken(null);
        // A new Bus drops the subscribers that the previous test's activities registered.
        BusProvider.setBus(new Bus());
        StubServer server = StubServer.start();
        // Runs after StubServer.start(), so the clients point at a server that is already running.
        ApiProvider.init(RuntimeEnvironment.getApplication());
        return server;
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Signs a seeded person in as the app does: the Facebook token becomes current, the user from
     * /v1/users/authorize is stored, and the account at the school is chosen (MySchoolsActivity).
     * A null school leaves the user signed in without a school account.
     */
    public static User signIn(String fbToken, String schoolSlug) {
        StubServer server = StubServer.get();
        JsonObject person = server.store.personByToken(fbToken);
        // The token's user id is the seeded person's fb_uid, matching the stored record.
        AccessToken.setCurrentAccessToken(new AccessToken(fbToken, person.get("fb_uid").getAsString()));
        // The user is parsed with the app's own Gson, so field names and dates read as the API's
        // reply would.
        User user = GsonProvider.getInstance().fromJson(server.store.personView(person), User.class);
        Application app = RuntimeEnvironment.getApplication();
        UserInfo.getInstance(app).setUser(user);
        if (schoolSlug != null) {
            AccountManager.changeSchool(app, user.getAccountForSchool(schoolSlug));
        }
        return user;
    }

    /** Creates, starts, resumes and shows the activity, then runs what it posted. */
    public static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() runs create, start, post-create, resume and visible. Idling then runs what those
        // steps posted.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Launches the activity that the app last asked to start (from any screen), as Android would;
     * fails when none was started.
     */
    public static Activity followStartedActivity() {
        // getNextStartedActivity consumes the intent, so each started activity is followed only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent has no component and names no class to build.
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity was started: " + intent);
        }
        try {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(activityClass, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits up to 10 s for the condition, running the main looper's work (e.g. Retrofit replies)
     * meanwhile; fails on timeout.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time. The condition is checked right after each idle, so
        // one that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // The short sleep lets replies from other threads reach the main looper before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
