/*
 * Follows a signed-in user through the first-run tutorial, the hometown search and the major list.
 * It checks what the stub server stores and that home opens last. The launcher starts the tutorial
 * because the tutorial flag is initialised after sign-in; finishing the tutorial clears the flag
 * and starts the profile screen. Later steps are awaited with waitFor or by idling the looper,
 * since searches go to the server and dialogs appear after requests finish.
 */
package com.zallenex.schoolsapp.activities.tutorials;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.activities.LaunchActivity;
import com.zallenex.schoolsapp.utils.tutorial.TutorialHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A6: the first-run tutorial, then hometown and major for the profile, then home. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void tutorialThenHometownAndMajorAreSavedAndHomeOpens() {
        // ben at lincoln: no hometown or major milestone yet; a fresh sign-in marks the tutorial due
        AppTestSupport.signIn("fb-token-2", "lincoln");
        TutorialHelper.initTutorialCompletedFlag(RuntimeEnvironment.getApplication());
        AppTestSupport.launch(LaunchActivity.class);
        TutorialActivity tutorial = (TutorialActivity) AppTestSupport.followStartedActivity();

        // The ViewPager is the first child of the tutorial_pager_view container.
        ViewPager pager = (ViewPager) ((ViewGroup) tutorial.findViewById(R.id.tutorial_pager_view)).getChildAt(0);
        // Moving to the last page makes it one of the pager's child views, and the loop checks
        // every child instead of assuming which one holds it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.button);
            if (button.getVisibility() == View.VISIBLE) button.performClick(); // the final page's
        }
        assertFalse(TutorialHelper.shouldShowTutorial(tutorial));
        Activity profile = AppTestSupport.followStartedActivity();
        assertTrue(profile instanceof EnterProfileInfoActivity);

        ((EditText) profile.findViewById(R.id.fragment_search_edit_text)).setText("Port");
        // Giving a duration advances the looper's clock that far, so a search posted with a delay
        // after typing gets to run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the pause after typing
        ListView places = profile.findViewById(R.id.default_list);
        AppTestSupport.waitFor(() -> places.getAdapter().getCount() == 4); // 2 places, skip, powered by
        places.performItemClick(null, 1, 1); // Portland, ME

        // The major list replaces the places list, so its view is null-checked before its count is
        // polled.
        AppTestSupport.waitFor(() -> profile.findViewById(R.id.fragment_list_search_list_view) != null
                && ((ListView) profile.findViewById(R.id.fragment_list_search_list_view)).getCount() == 4);
        ((ListView) profile.findViewById(R.id.fragment_list_search_list_view)).performItemClick(null, 1, 1); // Biology

        // The result dialog follows a progress dialog, and the saves are done by the time it
        // shows.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        JsonObject account = server.store.get("users", 201L);
        assertEquals("Portland, ME, United States", account.get("hometown").getAsString());
        // getAsString gives "43.6591" whether the store holds the latitude as a string or as a
        // number.
        assertEquals("43.6591", account.get("hometown_lat").getAsString());
        // The majors array holds the id of the Biology row chosen above.
        assertEquals("[1]", account.get("majors").toString());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the final dialog starts home.
        assertTrue(AppTestSupport.followStartedActivity() instanceof HomeActivity);
    }
}
