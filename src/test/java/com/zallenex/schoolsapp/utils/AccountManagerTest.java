/*
 * Robolectric tests of account handling against the stub server, after signing in with
 * "fb-token-1" and "lincoln" and with the server stopped after each test. One test picks the
 * riverside account from MySchoolsActivity, accepts a dialog, and follows the started activities
 * to a HomeActivity that is set to the new school. The other test changes one user's api_key in
 * the server store so that HomeActivity meets a rejected key. It then accepts the
 * ForceLogoutDialog and follows the app back to FacebookAuthActivity.
 */
package com.zallenex.schoolsapp.utils;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.FacebookAuthActivity;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.activities.LaunchActivity;
import com.zallenex.schoolsapp.activities.MySchoolsActivity;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.dialogs.ForceLogoutDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * Gives the tests access to server.store, so they can change accounts before the app asks for
     * them.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** A5: picking another school account switches the app to that school. */
    @Test
    public void switchingSchoolRestartsHomeAtTheNewSchool() {
        MySchoolsActivity mySchools = AppTestSupport.launch(MySchoolsActivity.class);
        ListView list = mySchools.getPtrListView().getRefreshableView();
        // The list is filled from the server, so the test waits until both accounts are there
        // before it looks for riverside.
        AppTestSupport.waitFor(() -> list.getCount() == 2);
        for (int i = 0; i < list.getCount(); i++) {
            if (((UserAccount) list.getItemAtPosition(i)).getSchool().getSlug().equals("riverside")) {
                // Clicks the row whose school slug is "riverside". No view is passed, and the
                // position doubles as the id.
                list.performItemClick(null, i, i);
            }
        }
        // Alice has not accepted Riverside's terms yet.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the terms dialog leads MySchoolsActivity to finish itself once the switch goes
        // through.
        AppTestSupport.waitFor(mySchools::isFinishing);

        // Each followStartedActivity takes the next started intent in order. The first must be
        // LaunchActivity, and the one after it is the HomeActivity that is checked.
        assertEquals(LaunchActivity.class, AppTestSupport.followStartedActivity().getClass());
        HomeActivity home = (HomeActivity) AppTestSupport.followStartedActivity();
        // The switch is confirmed in two ways: the stored school slug, and the roommates tab being
        // GONE on the new home screen.
        assertEquals("riverside", UserInfo.getInstance(home).getSchool().getSlug());
        assertEquals(View.GONE, home.findViewById(R.id.tab_roommates).getVisibility());
    }

    /** A revoked api key (403) forces a logout back to sign-in. */
    @Test
    public void rejectedApiKeyForcesLogout() {
        // Only the account with id 101 gets a changed api_key, so the app's next request with its
        // stored key is turned down.
        for (JsonObject account : server.store.table("users")) {
            if (account.get("id").getAsLong() == 101) account.addProperty("api_key", "revoked");
        }
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceLogoutDialog);
        ForceLogoutDialog dialog = (ForceLogoutDialog) ShadowDialog.getLatestDialog();
        // The dialog type tells this rejected-key case apart from other forced logouts.
        assertEquals(ForceLogoutDialog.Type.UNAUTHORIZED_USER, dialog.getType());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until UserInfo holds no user, meaning the logout has cleared the signed-in state.
        AppTestSupport.waitFor(() -> UserInfo.getInstance(home).getUser() == null);
        // The first activity started after the logout is skipped. Only the one after it must be
        // FacebookAuthActivity.
        AppTestSupport.followStartedActivity();
        assertTrue(AppTestSupport.followStartedActivity() instanceof FacebookAuthActivity);
    }
}
