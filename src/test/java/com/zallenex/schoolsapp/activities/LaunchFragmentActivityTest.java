/*
 * Checks the activity that hosts a fragment chosen by class in its intent: which fragment it
 * shows, that the other extras reach that fragment, and what the up arrow does. Each test starts
 * the stub server and signs in at lincoln before launching. intent() builds the base intent that
 * both tests add extras to.
 */
package com.zallenex.schoolsapp.activities;

import android.content.Intent;
import android.widget.TextView;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.fragments.AnnouncementsFragment;
import com.zallenex.schoolsapp.fragments.ViewPostFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchFragmentActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** B2: the fragment named in the intent is shown with the extras as arguments; up goes home. */
    @Test
    public void showsNamedFragmentAndGoesUpHome() {
        LaunchFragmentActivity activity = AppTestSupport.launch(LaunchFragmentActivity.class,
                intent(ViewPostFragment.class).putExtra("key_id", 2L));
        assertTrue(activity.getExistingFragment() instanceof ViewPostFragment);
        // The body view exists only after the post loads, so it is null-checked inside the wait.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.body) != null
                && ((TextView) activity.findViewById(R.id.body)).getText().toString().startsWith("North Hall"));

        // By default up starts HomeActivity and also finishes this activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upArrowOnlyFinishesWhenAsked() {
        LaunchFragmentActivity activity = AppTestSupport.launch(LaunchFragmentActivity.class,
                intent(AnnouncementsFragment.class).putExtra("key_up_arrow_should_finish", true));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Null means no activity was started on up.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent intent(Class<?> fragmentClass) {
        // The fragment class goes in as a Serializable extra under key_fragment_class.
        return new Intent(RuntimeEnvironment.getApplication(), LaunchFragmentActivity.class)
                .putExtra("key_fragment_class", fragmentClass);
    }
}
