/*
 * Checks the list of a signed-in user's school accounts. It covers choosing one whose terms are
 * not yet accepted, refusing an inactive one, and the add-school search that leaves out schools
 * the user already belongs to. openMySchools signs in without a school, launches the list and
 * waits for its two rows; clickRow then picks a row by position. Results are read from the stub
 * server's store, from UserInfo and from the intent the activity starts.
 */
package com.zallenex.schoolsapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3: pick a school account; terms first where not accepted; inactive accounts; add a school. */
@RunWith(RobolectricTestRunner.class)
public class MySchoolsActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private MySchoolsActivity openMySchools(String fbToken) {
        AppTestSupport.signIn(fbToken, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySchoolsActivity.class);
        MySchoolsActivity activity = AppTestSupport.launch(MySchoolsActivity.class, intent);
        // Both tokens used here have accounts that fill exactly two rows.
        AppTestSupport.waitFor(() -> activity.getPtrListView().getRefreshableView().getCount() == 2);
        return activity;
    }

    private static void clickRow(ListView list, int position) {
        // Builds the row from the adapter instead of the on-screen child, so it works before
        // layout; the position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void accountWithoutTermsIsChosenAfterAcceptingThem() {
        MySchoolsActivity activity = openMySchools("fb-token-1");
        clickRow(activity.getPtrListView().getRefreshableView(), 1); // Riverside College, terms not accepted

        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The terms dialog shows first; confirming it accepts the terms and then selects the
        // account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(activity::isFinishing);

        JsonObject account = server.store.get("users", 102L);
        // Account 102 is the riverside account, which now lists the terms milestone.
        assertTrue(account.get("completed_milestones").toString().contains("registration_tos"));
        assertEquals("riverside", UserInfo.getInstance(activity).getSchool().getSlug());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // Choosing an account restarts from the launcher with CLEAR_TASK, which clears the task's
        // older activities.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void inactiveAccountIsNotChosen() {
        MySchoolsActivity activity = openMySchools("fb-token-2");
        clickRow(activity.getPtrListView().getRefreshableView(), 1); // Riverside College, disabled

        // No wait is needed: the refusal dialog appears at once on the click.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        // No school is stored for an account that was not chosen.
        assertEquals(null, UserInfo.getInstance(activity).getSchool());
    }

    @Test
    public void addSchoolListsOnlyTheOtherSchools() {
        MySchoolsActivity activity = openMySchools("fb-token-1");
        // Calls the handler directly with the item from the options menu Robolectric built.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_add_school));

        FindSchoolActivity findSchool = (FindSchoolActivity) AppTestSupport.followStartedActivity();
        ListView schools = findSchool.findViewById(R.id.schools);
        AppTestSupport.waitFor(() -> schools.getCount() > 0);
        // A user with no accounts sees three schools in this list, so one row means both schools
        // held are filtered out.
        assertEquals(1, schools.getCount());
        assertEquals("Northgate Institute", schools.getAdapter().getView(0, null, schools)
                .<android.widget.TextView>findViewById(R.id.school_name).getText().toString());
    }
}
