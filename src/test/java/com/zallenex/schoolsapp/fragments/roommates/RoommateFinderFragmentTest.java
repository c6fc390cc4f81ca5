/*
 * Exercises the roommate finder tab, its filters screen, the two-step create and edit flow, and
 * the listed banner under Robolectric, against a stub server started fresh for each test. Screens
 * are driven through ListingViews helpers that find and tap views by visible text or pick menu
 * items by id, and AppTestSupport.waitFor polls for asynchronous loads. Robolectric does not
 * deliver activity results by itself, so each child screen's result is handed back with
 * ListingViews.returnResult. Outcomes are checked both on screen and in the server's stored
 * tables. Tests sign in with fb-token-1 by default; the banner tests sign in again with
 * fb-token-2, whose user already has a listing.
 */
package com.zallenex.schoolsapp.fragments.roommates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.CreateRoommateListingActivity;
import com.zallenex.schoolsapp.activities.GroupMessagingActivity;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.views.SelectFiltersView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The roommates tab (F1-F4) as Alice (no listing yet) or Ben (a listed listing). */
@RunWith(RobolectricTestRunner.class)
public class RoommateFinderFragmentTest {
    /**
     * Tests read its stored tables to check what the screens saved.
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

    /**
     * Clicking the tab and idling installs the fragment in R.id.fragment, and the cast requires it
     * to be a RoommateFinderFragment. The helper returns only after the first load has delivered
     * at least one listing.
     */
    private static RoommateFinderFragment openFinder(HomeActivity home) {
        home.findViewById(R.id.tab_roommates).performClick();
        ShadowLooper.idleMainLooper();
        RoommateFinderFragment finder = (RoommateFinderFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment);
        AppTestSupport.waitFor(() -> finder.getObjects().size() > 0);
        return finder;
    }

    /**
     * Three listings load unfiltered. Choosing gender, then Male, and applying must leave one
     * listing.
     */
    @Test
    public void finderListsTheListingsAndAFilterNarrowsThem() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        RoommateFinderFragment finder = openFinder(home);
        assertEquals(3, finder.getObjects().size());

        finder.getListView().getChildAt(1).performClick(); // the filters bubble under the banner
        Activity filters = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> ListingViews.shows(filters, "gender"));
        ListingViews.tap(filters, "gender");
        ListingViews.tap(filters, "Male");
        filters.findViewById(R.id.apply_filter).performClick();
        // Without this hand-back, home never receives the filters result and the list stays at
        // three.
        ListingViews.returnResult(home, filters);

        AppTestSupport.waitFor(() -> finder.getObjects().size() == 1);
        assertEquals("Ben", finder.getObjects().get(0).getFirstName());
    }

    /**
     * Two filters that together match nothing must empty the objects while keeping the list
     * visible, so the no-match message and the create-listing banner stay on screen inside it.
     */
    @Test
    public void aFilterWithNoMatchKeepsTheBannerAndTheFiltersAndSaysSo() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        RoommateFinderFragment finder = openFinder(home);
        finder.getListView().getChildAt(1).performClick();
        Activity filters = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> ListingViews.shows(filters, "gender"));
        ListingViews.tap(filters, "Location");
        ListingViews.tap(filters, "On campus");
        ListingViews.tap(filters, "gender");
        ListingViews.tap(filters, "Non-binary");
        filters.findViewById(R.id.apply_filter).performClick();
        ListingViews.returnResult(home, filters);

        AppTestSupport.waitFor(() -> finder.getObjects().isEmpty());
        assertEquals(View.VISIBLE, finder.getListView().getVisibility());
        assertTrue(ListingViews.findText(finder.getListView(), "No roommate listings match your filters.").isShown());
        assertTrue(ListingViews.findText(finder.getListView(), home.getString(R.string.banner_create_listing_message)).isShown());
    }

    /**
     * The first tap expands Location, and the sections are then set again while it is open. The
     * next tap on the title must still expand the section and show its filter.
     */
    @Test
    public void filterSectionsSetAgainWhileOneIsOpenOpenOnTheNextTap() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        openFinder(home).getListView().getChildAt(1).performClick();
        Activity filters = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> ListingViews.shows(filters, "gender"));
        SelectFiltersView view = filters.findViewById(R.id.select_filters_view);
        // A single Location section with one On campus filter, so the test knows exactly which
        // text an expanded section shows.
        List<SelectFiltersView.TitleItem> sections = Collections.singletonList(new SelectFiltersView.TitleItem(
                "Location", null, new FilterList(new Filter("On campus", "location", "on_campus"))));
        view.setFilterSections(sections);
        ListingViews.tap(filters, "Location");
        view.setFilterSections(sections);

        ListingViews.tap(filters, "Location");
        assertTrue(ListingViews.shows(filters, "On campus"));
    }

    /**
     * The first done moves to the second step, shown by the description field. Back must return to
     * step one with the off-campus box still checked instead of finishing; only a second back
     * finishes.
     */
    @Test
    public void backOnTheSecondCreateStepReturnsToTheFirstWithItsInput() {
        Activity create = AppTestSupport.launch(CreateRoommateListingActivity.class);
        ((CheckBox) create.findViewById(R.id.create_listing_off_campus)).setChecked(true);
        ListingViews.menu(create, R.id.menu_done);
        assertTrue(create.findViewById(R.id.create_listing_description).isShown());

        create.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(create.isFinishing());
        assertTrue(((CheckBox) create.findViewById(R.id.create_listing_off_campus)).isChecked());
        create.onBackPressed();
        assertTrue(create.isFinishing());
    }

    /**
     * Sending from a listing must start GroupMessagingActivity with the typed text in
     * key_message_text. The Intent is read from the shadow application rather than followed.
     */
    @Test
    public void aListingOpensAndItsOwnerCanBeMessaged() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        ListingViews.tapRow(openFinder(home).getListView(), "Erin Evans");
        Activity listing = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> ListingViews.shows(listing, "Off campus (near downtown)"));

        listing.findViewById(R.id.listing_send_message).performClick();
        ((EditText) listing.findViewById(R.id.create_post_text)).setText("Is the apartment still free?");
        listing.findViewById(R.id.create_post_submit).performClick();

        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupMessagingActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("Is the apartment still free?", thread.getStringExtra("key_message_text"));
    }

    /**
     * An ActivityController lets home be paused while the listing is created and resumed
     * afterwards. The finder must then hold four listings with the new description first, and the
     * banner must switch to the listed message.
     */
    @Test
    public void aNewListingIsPostedListedAndEdited() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RoommateFinderFragment finder = openFinder(home.get());
        ListingViews.tap(home.get(), home.get().getString(R.string.banner_create_listing_message));
        home.pause();
        Activity create = AppTestSupport.followStartedActivity();
        ((CheckBox) create.findViewById(R.id.create_listing_off_campus)).setChecked(true);
        ListingViews.menu(create, R.id.menu_done);
        ((EditText) create.findViewById(R.id.create_listing_description)).setText("Night owl who loves board games.");
        // The second done, on step two, submits; the create screen must finish before home is
        // resumed.
        ListingViews.menu(create, R.id.menu_done);
        AppTestSupport.waitFor(create::isFinishing);

        home.resume();
        AppTestSupport.waitFor(() -> finder.getObjects().size() == 4);
        assertEquals("Night owl who loves board games.", finder.getObjects().get(0).getDescription());
        assertTrue(ListingViews.shows(home.get(), home.get().getString(R.string.banner_listed_message)));

        ListingViews.menu(home.get(), R.id.menu_my_roommate_listing);
        Activity mine = AppTestSupport.followStartedActivity();
        AppTestSupport.waitFor(() -> ListingViews.shows(mine, "Night owl who loves board games."));
        // Editing runs the same two steps from the user's own listing. returnResult below makes
        // that screen show the new description.
        ListingViews.menu(mine, R.id.menu_edit_listing);
        Activity edit = AppTestSupport.followStartedActivity();
        // Polls until the edit screen's step-one views exist, since the next menu call presses
        // done on step one.
        AppTestSupport.waitFor(() -> edit.findViewById(R.id.create_listing_off_campus) != null);
        ListingViews.menu(edit, R.id.menu_done);
        ((EditText) edit.findViewById(R.id.create_listing_description)).setText("Night owl who loves cooking.");
        ListingViews.menu(edit, R.id.menu_done);
        AppTestSupport.waitFor(edit::isFinishing);
        ListingViews.returnResult(mine, edit);
        AppTestSupport.waitFor(() -> ListingViews.shows(mine, "Night owl who loves cooking."));
    }

    /**
     * As the user who has a listing, tapping the listed banner and confirming the dialog must show
     * a roommate spinner. Choosing position 1 and asking for housing instructions must store a
     * choice and open the instructions screen.
     */
    @Test
    public void choosingTheRoommateMovesTheBannerOnAndShowsHousingInstructions() {
        AppTestSupport.signIn("fb-token-2", "lincoln");
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        openFinder(home);
        String listed = home.getString(R.string.banner_listed_message);
        AppTestSupport.waitFor(() -> ListingViews.shows(home, listed));
        ListingViews.tap(home, listed);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.select_roommate_spinner) != null);

        ((Spinner) home.findViewById(R.id.select_roommate_spinner)).setSelection(1); // Alice, Erin, someone else
        ListingViews.tap(home, home.getString(R.string.get_housing_instructions));
        AppTestSupport.waitFor(() -> home.findViewById(R.id.banner_close_loop_title) != null);

        // The first stored choice must record 501 as the roommate picked at spinner position 1.
        JsonObject choice = server.store.table("roommate_choices").get(0);
        assertEquals(501, choice.get("roommate_user_id").getAsLong());
        Activity instructions = AppTestSupport.followStartedActivity();
        assertTrue(ListingViews.shows(instructions, "1. Sign in to the housing portal with your student ID."));
    }

    /**
     * The negative dialog button must store no choice and leave the listed banner showing.
     */
    @Test
    public void cancellingFoundRoommateLeavesTheListingListed() {
        AppTestSupport.signIn("fb-token-2", "lincoln");
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        openFinder(home);
        String listed = home.getString(R.string.banner_listed_message);
        AppTestSupport.waitFor(() -> ListingViews.shows(home, listed));
        ListingViews.tap(home, listed);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(server.store.table("roommate_choices").isEmpty());
        assertTrue(ListingViews.shows(home, listed));
    }
}
