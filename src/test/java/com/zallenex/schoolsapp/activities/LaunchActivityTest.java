/*
 * Checks which screen the launcher opens for each sign-in state, school choice and tutorial state.
 * startedBy launches the launcher and returns the activity class it chose to start. This lets one
 * test step through three states in order, each signIn replacing the one before.
 */
package com.zallenex.schoolsapp.activities;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.tutorials.TutorialActivity;
import com.zallenex.schoolsapp.utils.tutorial.TutorialHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** A1: a signed-in user with a school account starts on the home screen. */
    @Test
    public void signedInUserStartsOnHome() {
        AppTestSupport.signIn("fb-token-1", "lincoln");
        LaunchActivity launch = AppTestSupport.launch(LaunchActivity.class);
        // The launcher finishes itself once it has started home.
        assertTrue(launch.isFinishing());
        HomeActivity home = (HomeActivity) AppTestSupport.followStartedActivity();
        assertNotNull(home.findViewById(R.id.bottom_bar));
    }

    @Test
    public void signedOutNoSchoolAndFirstRunOpenTheirScreens() {
        // Nothing is signed in yet, so sign-in is chosen.
        assertEquals(FacebookAuthActivity.class, startedBy());

        AppTestSupport.signIn("fb-token-1", null);
        // Signed in with no school, the launcher goes to the school-account list.
        assertEquals(MySchoolsActivity.class, startedBy());

        AppTestSupport.signIn("fb-token-1", "lincoln");
        // With the tutorial flag initialised, the same user and school that reach home in the
        // first test get the tutorial first.
        TutorialHelper.initTutorialCompletedFlag(RuntimeEnvironment.getApplication());
        assertEquals(TutorialActivity.class, startedBy());
    }

    private static Class<?> startedBy() {
        return AppTestSupport.launch(LaunchActivity.class).getStartActivity();
    }
}
