/*
 * Exercises the directory screens through DirectoryViews, which finds shown text by substring,
 * taps the nearest clickable view or list row, and passes results between activities opened for a
 * result. setUp starts the StubServer and signs in, and tearDown stops it. The filter test chains
 * home to the filter screen to the gender list, and returns each result by hand from child to
 * parent. The other tests launch single screens with their own intents. The last test builds a
 * SectionListView in a bare activity and draws it with no adapter, passing if nothing throws.
 */
package com.zallenex.schoolsapp.fragments.directory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.activities.SearchActivity;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.CommunitiesListSearchFragment;
import com.zallenex.schoolsapp.fragments.ListSearchFragment;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget.SectionListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import campus.stubserver.StubServer;

import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.launchForResult;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.returnResult;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.shows;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1: the directory tab, its filter screen and the name search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DirectoryTest {
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void directoryTabListsTheSchoolsStudentsAndAGenderFilterNarrowsIt() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        home.findViewById(R.id.tab_directory).performClick();
        // Waits for a row to be shown before the count and the other names are checked.
        AppTestSupport.waitFor(() -> shows(home, "Erin Evans"));
        assertTrue(shows(home, "4 students") && shows(home, "Alice Adams") && shows(home, "Ben Brown"));

        tap(home, "Tap to filter");
        // launchForResult builds the started filter screen with home as its caller, so the result
        // it sets can be handed back.
        Activity filter = launchForResult(home);
        tap(filter, "Gender");
        Activity genders = launchForResult(filter);
        AppTestSupport.waitFor(() -> shows(genders, "Female"));
        tap(genders, "Female");
        // The chosen gender goes back to the filter screen first. Then Apply filters sets the
        // filter screen's result, which is returned to home.
        returnResult(filter, genders);
        tap(filter, "Apply filters");
        returnResult(home, filter);

        AppTestSupport.waitFor(() -> shows(home, "2 students"));
        assertTrue(shows(home, "Alice Adams") && shows(home, "Carla (RA)"));
        // shows matches any shown text on the screen by substring, so these names must be absent
        // everywhere, not only in the list.
        assertFalse(shows(home, "Ben Brown") || shows(home, "Erin Evans"));
    }

    @Test
    public void aStudentsLikeYouCardScrolledBackShowsOnlyItsOwnStudents() {
        User alice = UserInfo.getInstance(RuntimeEnvironment.getApplication()).getUserProfile();
        // The similar-students screen is opened directly, for the signed-in user's own profile.
        Activity similar = AppTestSupport.launch(LaunchFragmentActivity.class, SimilarStudentsFragment.getIntent(RuntimeEnvironment.getApplication(), alice));
        ListView list = ((SimilarStudentsFragment) ((LaunchFragmentActivity) similar).getExistingFragment()).getListView();
        AppTestSupport.waitFor(() -> shows(similar, "Main Campus"));
        // Scrolling far down and back lets the list recycle and rebind row views, so the card
        // checked below may be a reused view.
        list.scrollListBy(2000);
        list.scrollListBy(-2000);
        ShadowLooper.idleMainLooper();

        View card = DirectoryViews.find(list, "Biology"); // the major card: Erin alone
        // Climbs to the list's direct child, which is the card that holds the matched text.
        while (card.getParent() != list) {
            card = (View) card.getParent();
        }
        // This card has one student, so the first avatar shows and the second stays hidden even
        // after rebinding.
        assertTrue(card.findViewById(R.id.list_item_similar_students_avatar_1).isShown());
        assertFalse(card.findViewById(R.id.list_item_similar_students_avatar_2).isShown());
    }

    @Test
    public void clearingTheNameSearchSendsNothingAndEmptiesTheList() {
        Activity search = AppTestSupport.launch(SearchActivity.class, SearchUserListFragment.getIntent(RuntimeEnvironment.getApplication()));
        SearchView searchView = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        searchView.setQuery("be", false);
        // Idles 600 ms of fake time so any delay before the query is sent has passed.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        AppTestSupport.waitFor(() -> shows(search, "Ben Brown"));

        searchView.setQuery("", false);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // With no name and no filter there is nothing to search: the rows and count go at once.
        assertFalse(shows(search, "Ben Brown") || shows(search, "1 student"));
    }

    @Test
    public void typingInALongMajorListKeepsTheListsCountWithItsRows() {
        // Twenty extra majors for the same school make the picker's list long.
        for (int i = 0; i < 20; i++) {
            JsonObject major = new JsonObject();
            major.addProperty("school", "lincoln");
            major.addProperty("category", "major");
            major.addProperty("title", "Major " + i);
            StubServer.get().store.insert("communities", major);
        }
        Activity picker = AppTestSupport.launch(SearchActivity.class, CommunitiesListSearchFragment.buildIntent(RuntimeEnvironment.getApplication(), "major", R.string.major));
        AppTestSupport.waitFor(() -> shows(picker, "Biology"));
        ((ListSearchFragment) ((SearchActivity) picker).getExistingFragment()).onTextChange("bio"); // as the search box does

        ListView list = picker.findViewById(R.id.fragment_list_search_list_view);
        // Right after the text change, the list's own count must equal its adapter's count.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void aSectionListDrawsItsScrollBarBeforeItHasAnAdapter() {
        // A plain Activity hosts the list, so no app screen or server data is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SectionListView list = new SectionListView(activity, null);
        list.setScrollbarFadingEnabled(false);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        // With fading turned off the scrollbar is drawn, and the test passes as long as drawing
        // without an adapter does not throw.
        list.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
