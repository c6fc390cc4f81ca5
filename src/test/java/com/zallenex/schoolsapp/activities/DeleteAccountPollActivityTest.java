/*
 * Walks the delete-account path through the real screens against the test server. It opens
 * settings, clicks the list row showing "Account", follows to the account screen and presses
 * delete. On the poll screen it waits for the four answers, picks one and confirms. It then checks
 * the server data, dismisses the final dialog, and checks that LaunchActivity opens and in turn
 * starts FacebookAuthActivity.
 */
package com.zallenex.schoolsapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** I3: settings, account, delete: the exit poll, then the account is gone and sign-in shows. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountPollActivityTest {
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
    public void answeringTheExitPollDeletesTheAccount() {
        Activity settings = AppTestSupport.launch(SettingsActivity.class);
        ArrayList<View> found = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(found, "Account", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // findViewsWithText finds the TextView, not the row, so the loop climbs parents until it
        // reaches the ListView's direct child, which performItemClick needs.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Lets the click handler run so the account screen's start is recorded before it is
        // followed.
        ShadowLooper.idleMainLooper();
        Activity account = AppTestSupport.followStartedActivity();
        account.findViewById(R.id.delete_account).performClick();

        Activity poll = AppTestSupport.followStartedActivity();
        RadioGroup answers = poll.findViewById(R.id.poll_answers);
        // The answers arrive by HTTP, so the test waits until all four radio buttons exist.
        AppTestSupport.waitFor(() -> answers.getChildCount() == 4);
        ((RadioButton) answers.findViewById(902)).setChecked(true);
        poll.findViewById(R.id.loading_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits until a new dialog replaces the confirmation, so the server checks below
        // run after the delete request was answered.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != confirm);

        assertNull(server.store.find("users", 101));
        // The checked radio button's view id, 902, is expected back as the stored answer_id.
        assertEquals(902, server.store.table("poll_answers").get(0).get("answer_id").getAsInt());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LaunchActivity.class.getName(), AppTestSupport.followStartedActivity().getClass().getName());
        // After LaunchActivity has been launched, the next recorded start must be the Facebook
        // sign-in screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookAuthActivity.class.getName(), next.getComponent().getClassName());
    }
}
