/*
 * Opens another user's profile in a StubServer session and checks the profile's effects through
 * the server's store. The test starts the server and signs in itself. It builds the User from the
 * store's account view of user 201 with GsonProvider and launches the profile with that user's
 * show intent. After waiting on shown text via DirectoryViews, it taps Favorite and then the block
 * menu item. Each time it polls the screen before reading user 101's _favorite_ids or _blocked_ids
 * from the store. tearDown stops the server after each test.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.view.View;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.UserProfileActivity;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.GsonProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import campus.stubserver.StubServer;

import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.shows;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2: another student's profile, its cards and wall post, favourite and block. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserProfileFragmentTest {
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void profileShowsItsCardsAndFavouriteAndBlockReachTheServer() {
        StubServer server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        User ben = GsonProvider.getInstance().fromJson(server.store.accountView(server.store.find("users", 201), false), User.class);
        Activity profile = AppTestSupport.launch(UserProfileActivity.class, ben.buildShowIntent(RuntimeEnvironment.getApplication()));
        AppTestSupport.waitFor(() -> shows(profile, "History buff."));
        assertTrue(shows(profile, "Portland, OR, United States") && shows(profile, "Lost a blue water bottle"));

        tap(profile, "Favorite");
        AppTestSupport.waitFor(() -> shows(profile, "Favorited"));
        // The id list is compared as JSON text, so it must hold only 201 and nothing else.
        assertEquals("[201]", server.store.find("users", 101).get("_favorite_ids").toString());

        shadowOf(profile).clickMenuItem(R.id.menu_block);
        // Blocking is judged on screen by the send-message button becoming GONE.
        AppTestSupport.waitFor(() -> profile.findViewById(R.id.user_profile_send_message).getVisibility() == View.GONE);
        assertEquals("[201]", server.store.find("users", 101).get("_blocked_ids").toString());
    }
}
