/*
 * Exercises the help form two ways. In the first it is reached from the school list, where an
 * e-mail the server rejects leads to help instead of a retry. In the second it is opened directly
 * with a school parsed from the server's view of it. Each test starts a stub server and signs in
 * without a school. What the form sends is checked in the server's feedback_messages table, and
 * both tests share fillOutForm and the textViews helpers.
 */
package com.zallenex.schoolsapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.utils.GsonProvider;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** I2: the help form that the e-mail prompt of registration opens. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormActivityTest {
    /**
     * Kept so tests can read what the app sent from the server's store.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // A null school keeps the user on the school-finding path this test walks.
        AppTestSupport.signIn("fb-token-5", null);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void helpFromAnUnknownEmailSendsFeedback() {
        Activity find = AppTestSupport.launch(FindSchoolActivity.class);
        // The school list fills only after the server answers, so the row text is polled for.
        AppTestSupport.waitFor(() -> !textViews(find, "Riverside College").isEmpty());
        View school = textViews(find, "Riverside College").get(0);
        // Climbs from the matched text view to the row that is a direct child of the ListView,
        // because performItemClick needs that row and its position.
        while (!(school.getParent() instanceof ListView)) {
            school = (View) school.getParent();
        }
        ListView schools = (ListView) school.getParent();
        schools.performItemClick(school, schools.getPositionForView(school), 0);
        ShadowLooper.idleMainLooper();

        // Choosing the school opens the e-mail prompt, the latest dialog at this point.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.email)).setText("erin@gmail.com");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The invalid e-mail dialog follows the progress dialog.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != prompt && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the work posted by the negative button run, so the form activity has been started
        // before it is followed.
        ShadowLooper.idleMainLooper();

        Activity form = AppTestSupport.followStartedActivity();
        fillOutForm(form, "Riverside has no e-mail address for me yet.");
        // The submission reaches the server asynchronously, so the test waits for exactly one
        // stored message.
        AppTestSupport.waitFor(() -> server.store.table("feedback_messages").size() == 1);
        JsonObject sent = server.store.table("feedback_messages").get(0);
        // The school is sent as its slug, and the user type is the picker's first entry, since
        // fillOutForm never changes it.
        assertEquals("riverside", sent.get("school").getAsString());
        assertEquals("Student", sent.get("user_type").getAsString());
        assertEquals("Riverside has no e-mail address for me yet.", sent.get("body").getAsString());
        // The thanks dialog greets by the first name typed into the form.
        AppTestSupport.waitFor(() -> !textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thanks, Erin!").isEmpty());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        // Parses the server's JSON for lincoln with the app's shared Gson, so the intent carries a
        // School shaped as the app itself would parse it.
        School school = GsonProvider.getInstance().fromJson(server.store.schoolView("lincoln"), School.class);
        Activity form = AppTestSupport.launch(FeedbackFormActivity.class,
                FeedbackFormActivity.buildIntent(RuntimeEnvironment.getApplication(), school));
        fillOutForm(form, "");
        // Validation sets the field error right away on submit.
        assertNotNull(((EditText) form.findViewById(R.id.message)).getError());
        // Running queued work first means the empty table shows nothing was sent, rather than that
        // a send had not run yet.
        ShadowLooper.idleMainLooper();
        assertTrue(server.store.table("feedback_messages").isEmpty());
    }

    /** Keeps the first user type (the picker's start), then sends the form. */
    private static void fillOutForm(Activity form, String message) {
        form.findViewById(R.id.continue_button).performClick();
        ((EditText) form.findViewById(R.id.first_name)).setText("Erin");
        ((EditText) form.findViewById(R.id.last_name)).setText("Evans");
        ((EditText) form.findViewById(R.id.email)).setText("erin@gmail.com");
        ((EditText) form.findViewById(R.id.message)).setText(message);
        form.findViewById(R.id.submit).performClick();
    }

    private static ArrayList<View> textViews(Activity activity, String text) {
        return textViews(activity.getWindow().getDecorView(), text);
    }

    /**
     * findViewsWithText collects every view under root whose text contains the string, ignoring
     * case; an empty list means no match.
     */
    private static ArrayList<View> textViews(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
