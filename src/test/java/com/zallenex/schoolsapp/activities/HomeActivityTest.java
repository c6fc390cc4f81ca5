/*
 * Checks the home screen of a user signed in at lincoln. It covers the messages badge, the
 * directory and grid tabs, the intent a grid tile starts, and the forced logout when the server
 * marks the school deactivated. setUp starts the stub server, signs in and launches home. Tests
 * then poll with waitFor, because content arrives from the server asynchronously. tile and hasText
 * search the view tree depth-first for a menu tile by the title inside it.
 */
package com.zallenex.schoolsapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.dialogs.ForceLogoutDialog;
import com.zallenex.schoolsapp.fragments.MenuGridFragment;
import com.zallenex.schoolsapp.fragments.NotificationFragment;
import com.zallenex.schoolsapp.fragments.directory.UserListFragment;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.zallenex.schoolsapp.views.menu.MenuTileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        home = AppTestSupport.launch(HomeActivity.class);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** B1: tabs show their screens, the unread badge comes from the inbox info, tiles open theirs. */
    @Test
    public void tabsBadgesAndMoreTiles() {
        View badge = home.findViewById(R.id.tab_messages_badge);
        // The badge turns visible only once the inbox info with an unread count has loaded.
        AppTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.tab_directory).performClick();
        // Each tab swaps the fragment in R.id.fragment, which shown() reads.
        AppTestSupport.waitFor(() -> shown() instanceof UserListFragment);

        home.findViewById(R.id.tab_grid).performClick();
        AppTestSupport.waitFor(() -> shown() instanceof MenuGridFragment);
        tile(home.getWindow().getDecorView(), "Activity").performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue of started
        // activities, so it can be read only once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchFragmentActivity.class.getName(), started.getComponent().getClassName());
        // The tile does not open the screen itself; it starts the fragment host with the fragment
        // class as a serializable extra.
        assertEquals(NotificationFragment.class, started.getSerializableExtra(LaunchFragmentActivity.KEY_FRAGMENT_CLASS));
    }

    @Test
    public void deactivatedSchoolForcesLogout() {
        JsonObject lincoln = server.store.get("schools", "lincoln");
        // Edits the store's lincoln record in place, so the server's next answer for the school
        // reports it deactivated.
        lincoln.addProperty("deactivated", true);
        // A fresh launch makes new requests that see the flag; the setUp instance is still used
        // below as the context for UserInfo.
        AppTestSupport.launch(HomeActivity.class);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceLogoutDialog);
        ForceLogoutDialog dialog = (ForceLogoutDialog) ShadowDialog.getLatestDialog();
        assertEquals(ForceLogoutDialog.Type.DEACTIVATED_SCHOOL, dialog.getType());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog signs the user out, which leaves UserInfo with no user.
        AppTestSupport.waitFor(() -> UserInfo.getInstance(home).getUser() == null);
    }

    private Object shown() {
        // Returns whatever fragment sits in the container, or null if none.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Returns the first MenuTileView in depth-first order whose subtree holds a TextView with
     * exactly this title, or null when none does.
     */
    private static View tile(View view, String title) {
        if (view instanceof MenuTileView && hasText(view, title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals needs the whole text to match, unlike findViewsWithText, so a longer title
        // containing this one is not taken.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
