/*
 * Checks the study group join flow against a stub server started fresh for each test. One user
 * asks to join a listing; the test then signs in as the owner, opens that listing from their own
 * listings and accepts the request. Screens are hosted by LaunchFragmentActivity, and list reaches
 * each screen's list through the fragment it holds. Results are confirmed on screen and in the
 * server's study_group_requests and study_group_listings tables, where the requester is the row
 * with user_id 201.
 */
package com.zallenex.schoolsapp.fragments.study_group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.fragments.BaseListFragment;
import com.zallenex.schoolsapp.fragments.roommates.ListingViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Study groups (G1): Ben asks to join Alice's BIO 150 group; Alice accepts from her listings. */
@RunWith(RobolectricTestRunner.class)
public class StudyGroupFinderFragmentTest {
    private StubServer server;

    /**
     * setUp does not sign in, so each test signs in as the user it needs, and one test switches
     * users partway through.
     */
    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private static ListView list(Activity activity) {
        // The cast requires the hosted fragment to be a BaseListFragment and fails for any other
        // fragment.
        return ((BaseListFragment<?>) ((LaunchFragmentActivity) activity).getExistingFragment()).getListView();
    }

    /**
     * Opens the signed-in user's own listings and taps the BIO 150 row. It returns the detail
     * screen only once its requests view is visible, so callers can tap it right away.
     */
    private static Activity openOwnListing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchFragmentActivity.class);
        intent.putExtra(LaunchFragmentActivity.KEY_FRAGMENT_CLASS, MyStudyGroupListingsFragment.class);
        Activity mine = AppTestSupport.launch(LaunchFragmentActivity.class, intent);
        AppTestSupport.waitFor(() -> ListingViews.shows(mine, "BIO 150: Cell Biology"));
        ListingViews.tapRow(list(mine), "BIO 150: Cell Biology");
        Activity own = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> own.findViewById(R.id.study_group_requests).getVisibility() == View.VISIBLE);
        return own;
    }

    /**
     * Scans the rows in order and returns the first with user_id 201, or null when there is none;
     * callers then fail on their get call.
     */
    private JsonObject bensRequest() {
        for (JsonObject request : server.store.table("study_group_requests")) {
            if (request.get("user_id").getAsLong() == 201) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void aJoinRequestReachesTheOwnerWhoAcceptsIt() {
        AppTestSupport.signIn("fb-token-2", "lincoln");
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        home.findViewById(R.id.tab_grid).performClick();
        ShadowLooper.idleMainLooper();
        ListingViews.tap(home, home.getString(R.string.study_groups));
        Activity finder = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> list(finder).getCount() >= 3);
        ListingViews.tapRow(list(finder), "BIO 150: Cell Biology");
        Activity listing = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> listing.findViewById(R.id.study_group_join).getVisibility() == View.VISIBLE);
        listing.findViewById(R.id.study_group_join).performClick();
        AppTestSupport.waitFor(() -> ListingViews.shows(listing, "Request sent. Alice will let you know."));
        // The request must already be stored as pending before the test switches to the owner.
        assertEquals("pending", bensRequest().get("state").getAsString());

        AppTestSupport.signIn("fb-token-1", "lincoln");
        Activity own = openOwnListing();
        assertTrue(ListingViews.shows(own, "2 requests to join"));
        own.findViewById(R.id.study_group_requests).performClick();
        Activity requests = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> ListingViews.shows(requests, "Ben Brown"));
        View row = ListingViews.findText(list(requests), "Ben Brown");
        // Climbs from the name text up to the row that is a direct child of the list, so the
        // button and added views are looked up in that row only.
        while (row.getParent() != list(requests)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.button).performClick();
        View added = row.findViewById(R.id.added);
        AppTestSupport.waitFor(() -> added.getVisibility() == View.VISIBLE);
        assertEquals("approved", bensRequest().get("state").getAsString());
    }

    /**
     * A second pending request, from user 201 on listing 2, is inserted before loading. After the
     * first row is accepted and the list reloads, that row's name must be gone, and the row now
     * first must show its own accept button.
     */
    @Test
    public void reloadedRequestsOfferTheNextRequestItsAcceptButton() {
        JsonObject ben = new JsonObject();
        ben.addProperty("study_group_listing_id", 2);
        ben.addProperty("user_id", 201);
        ben.addProperty("state", "pending");
        server.store.insert("study_group_requests", ben);
        AppTestSupport.signIn("fb-token-1", "lincoln");
        Activity requests = AppTestSupport.launch(LaunchFragmentActivity.class, RequestsToJoinFragment.buildIntent(RuntimeEnvironment.getApplication(), 2));
        AppTestSupport.waitFor(() -> ListingViews.shows(requests, "Ben Brown"));
        View erin = list(requests).getChildAt(0);
        erin.findViewById(R.id.button).performClick();
        AppTestSupport.waitFor(() -> erin.findViewById(R.id.added).getVisibility() == View.VISIBLE);

        ((RequestsToJoinFragment) ((LaunchFragmentActivity) requests).getExistingFragment()).retryRequest();
        AppTestSupport.waitFor(() -> !ListingViews.shows(requests, "Erin Evans"));
        assertTrue(list(requests).getChildAt(0).findViewById(R.id.button).isShown());
    }

    /**
     * Cancelling the delete dialog must keep the screen open and leave listing 2 without a
     * _deleted mark in the store.
     */
    @Test
    public void cancellingDeleteKeepsTheStudyGroup() {
        AppTestSupport.signIn("fb-token-1", "lincoln");
        Activity own = openOwnListing();
        ListingViews.menu(own, R.id.menu_delete_listing);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(own.isFinishing());
        assertFalse(server.store.find("study_group_listings", 2).has("_deleted"));
    }
}
