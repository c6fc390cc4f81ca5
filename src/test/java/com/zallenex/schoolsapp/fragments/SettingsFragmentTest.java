/*
 * Checks two settings flows reached from the home screen's grid tab, each with a StubServer
 * started and signed in before the test and stopped after it. The first test waits for
 * SettingList.load to return eight entries, opens Notifications, reads the seeded toggle states
 * and flips one. It then polls the server's settings table until the matching row is inactive. The
 * second test opens My schools, picks the second account and confirms, then follows the launch
 * chain to a new home whose feed must hold exactly one post. The helpers find rows by visible text
 * and click them either directly or through their ListView.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.activities.MySchoolsActivity;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.settings.SettingList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** I1: the settings tile, its notification settings and a toggle saved on the server; A5 from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsFragmentTest {
    /**
     * Kept so the toggle test can read the settings table that the app's request changed.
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

    @Test
    public void notificationSettingsShowTheServersAndAToggleChangesIt() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        home.findViewById(R.id.tab_grid).performClick();
        // Idling lets the grid tab's content be laid out before its Settings row is looked up by
        // text.
        ShadowLooper.idleMainLooper();
        click(row(home, "Settings"));
        Activity settings = AppTestSupport.followStartedActivity();
        // Waits until eight setting entries load before any row is looked up.
        AppTestSupport.waitFor(() -> SettingList.load(settings).size() == 8);

        clickRow(settings, "Notifications");
        Activity notifications = AppTestSupport.followStartedActivity();
        // Seeded: the push setting of "Likes on your posts" is off, the others are on.
        assertFalse(row(notifications, "Likes on your posts").findViewById(R.id.push_toggle).isActivated());
        View push = row(notifications, "Comments on your posts").findViewById(R.id.push_toggle);
        assertTrue(push.isActivated());

        // The toggle must deactivate in the view at once; the server update is awaited afterwards.
        push.performClick();
        assertFalse(push.isActivated());
        // Only the settings row with option_id 1 and mobile true ends the wait, once it is
        // inactive. A missing row keeps the wait polling.
        AppTestSupport.waitFor(() -> {
            for (JsonObject s : server.store.table("settings")) {
                if (s.get("option_id").getAsInt() == 1 && s.get("mobile").getAsBoolean()) return !s.get("active").getAsBoolean();
            }
            return false;
        });
    }

    /** A5: Settings -> My schools, with an up arrow; choosing Riverside shows only Riverside's feed. */
    @Test
    public void mySchoolsSwitchesTheFeedToTheChosenSchool() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        // The first school's feed is loaded before the switch, so the check at the end is about
        // the feed that replaces it.
        AppTestSupport.waitFor(() -> PostSource.getInstance().objects().size() >= 5);
        home.findViewById(R.id.tab_grid).performClick();
        ShadowLooper.idleMainLooper();
        click(row(home, "Settings"));
        clickRow(AppTestSupport.followStartedActivity(), "My schools");
        MySchoolsActivity mySchools = (MySchoolsActivity) AppTestSupport.followStartedActivity();
        // The up arrow is checked through the DISPLAY_HOME_AS_UP bit in the action bar's display
        // options.
        assertTrue((mySchools.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ListView accounts = mySchools.getPtrListView().getRefreshableView();
        // Two accounts are expected, and index 1 is taken below as the school to switch to.
        AppTestSupport.waitFor(() -> accounts.getCount() == 2);

        // The row view for position 1 is built from the adapter and passed with id 1, which mimics
        // a tap on that row.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1); // Riverside
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming finishes My schools. The app then starts a launch screen, which in turn
        // starts the new home, so both are followed in that order.
        AppTestSupport.waitFor(mySchools::isFinishing);
        AppTestSupport.followStartedActivity(); // LaunchActivity
        AppTestSupport.followStartedActivity(); // the Riverside home
        AppTestSupport.waitFor(() -> !PostSource.getInstance().objects().isEmpty());
        // After the switch, the feed must hold exactly one post, and its id must be 11.
        assertEquals(1, PostSource.getInstance().objects().size());
        assertEquals(11L, ((Post) PostSource.getInstance().objects().get(0)).getId());
    }

    /**
     * findViewsWithText matches text that contains the string, ignoring case. The first match
     * climbs until its parent is a ListView or it has a click listener, and it must have a parent
     * of that kind.
     */
    private static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof ListView) && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Idles after the click so the started activity or UI change is in place before the next step.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The row must sit directly in a ListView. Clicking it through performItemClick at the row's
     * position reaches the list's item-click listener, which a plain performClick on the row would
     * not.
     */
    private static void clickRow(Activity activity, String text) {
        View row = row(activity, text);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        ShadowLooper.idleMainLooper();
    }
}
