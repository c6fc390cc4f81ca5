/*
 * Drives the launcher into the sign-in screen, makes one sign-in attempt cancel and the next
 * succeed, then follows the app into the school-account list. A stub server is started before the
 * test and stopped after it, so the lookups the app makes after sign-in are answered from its
 * store.
 */
package com.zallenex.schoolsapp.activities;

import android.app.Activity;
import android.view.View;

import com.facebook.login.LoginManager;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A2: sign in from the launcher with the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAuthActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void cancelledThenSuccessfulSignInOpensMySchoolsFromLogin() {
        // No user is signed in here, so the activity the launcher starts, picked up by
        // followStartedActivity, is the sign-in screen.
        AppTestSupport.launch(LaunchActivity.class);
        Activity auth = AppTestSupport.followStartedActivity();
        View button = auth.findViewById(R.id.login_button);

        LoginManager.setNextResult(LoginManager.Outcome.CANCEL);
        button.performClick();
        ShadowLooper.idleMainLooper();
        // A cancelled attempt must leave the button enabled, or the user could not retry.
        assertTrue(button.isEnabled());

        // Sets the token and id the next click succeeds with; the success must end with the
        // sign-in screen finishing.
        LoginManager.setToken("fb-token-1", "1001");
        button.performClick();
        AppTestSupport.waitFor(auth::isFinishing);

        MySchoolsActivity mySchools = (MySchoolsActivity) AppTestSupport.followStartedActivity();
        // The list must know it was opened from sign-in, which it reads from this boolean extra.
        assertTrue(mySchools.getIntent().getBooleanExtra(MySchoolsActivity.KEY_FROM_LOGIN, false));
        assertEquals("Alice", UserInfo.getInstance(auth).getUser().getFirstName());
        // The name comes from the server's user record, and the two rows are that user's school
        // accounts; both arrive asynchronously, hence the wait.
        AppTestSupport.waitFor(() -> mySchools.getPtrListView().getRefreshableView().getCount() == 2);
    }
}
