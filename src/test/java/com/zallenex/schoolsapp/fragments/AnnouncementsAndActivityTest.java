/*
 * Opens the announcements and activity tiles of the home grid and checks what opening a row does:
 * the content shown, the viewed or dismissed marks in the stub server's store, and the counts in
 * InboxInfo. setUp waits for the inbox info before switching to the grid tab. Tests then find a
 * tile by its text and follow the activities it starts. The fixed screen size leaves room for more
 * than three list child views, which openFirstRow waits for.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.api.models.InboxInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** H1 and H2: the announcements and activity tiles of the more grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AnnouncementsAndActivityTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        home = AppTestSupport.launch(HomeActivity.class);
        // The announcements tile is there only once the inbox info says the school has some.
        AppTestSupport.waitFor(() -> InboxInfo.load(home).hasAnnouncements());
        home.findViewById(R.id.tab_grid).performClick();
        // Lets the grid build its tiles before a test looks them up.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void openingAnAnnouncementMarksItViewed() {
        // Before opening, the school has exactly one announcement not yet viewed.
        assertEquals(1, InboxInfo.load(home).getAnnouncementsCount());
        Activity list = openTile("Announcements");
        Activity shown = openFirstRow(list, 3);

        // The details load from the server, so the poster line is polled for.
        AppTestSupport.waitFor(() -> "Posted by Carla (RA)\nResident Adviser".equals(text(shown, R.id.announcement_user_info)));
        assertEquals("Spring break housing", text(shown, R.id.announcement_title));
        // Opening marks announcement 1 viewed by user 101 in the store.
        assertTrue(server.store.find("announcements", 1).getAsJsonArray("_viewed_by").toString().contains("101"));
        // The stored count drops to zero once the announcement is viewed.
        assertEquals(0, InboxInfo.load(home).getAnnouncementsCount());
    }

    @Test
    public void openingANotificationShowsItsPostAndMarksItRead() {
        Activity list = openTile("Activity");
        Activity post = openFirstRow(list, 3);

        AppTestSupport.waitFor(() -> has(post, "The cherry trees by the biology building are blooming already."));
        JsonObject notification = server.store.find("notifications", 1);
        // The store's JSON object is read live, so polling it catches the dismissed mark when it
        // arrives after the post is shown.
        AppTestSupport.waitFor(() -> notification.get("dismissed").getAsBoolean());
    }

    @Test
    public void openingANotificationLeavesTheActivityBadgeAtZero() {
        openFirstRow(openTile("Activity"), 3); // opening the list zeroed the badge
        // Opening the list had already zeroed the count, and opening a row does not raise it
        // again.
        assertEquals(0, InboxInfo.load(home).getActivityCount());
    }

    @Test
    public void aNotificationWithoutABodyStillListsWithTheOthers() {
        // The body is removed from notification 2 before the list is requested, so the server
        // serves it without one.
        server.store.find("notifications", 2).remove("body");
        Activity list = openTile("Activity");
        ListView listView = list.findViewById(android.R.id.list);
        // More than three child views means the rows have been laid out along with any header or
        // footer.
        AppTestSupport.waitFor(() -> listView.getChildCount() > 3);
        assertTrue(has(list, "Ben Brown liked your post.") && has(list, "Erin Evans joined your meetup Chess in the Park."));
    }

    /**
     * Takes the first view whose text contains the title and climbs to the nearest ancestor with a
     * click listener, which is the tile itself.
     */
    private Activity openTile(String title) {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View tile = found.get(0);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        return AppTestSupport.followStartedActivity();
    }

    private static Activity openFirstRow(Activity list, int rows) {
        ListView listView = list.findViewById(android.R.id.list);
        // Counts only data rows by subtracting headers and footers, and also waits until the rows
        // are laid out as child views.
        AppTestSupport.waitFor(() -> listView.getAdapter().getCount() - listView.getHeaderViewsCount()
                - listView.getFooterViewsCount() == rows && listView.getChildCount() > rows);
        int first = listView.getHeaderViewsCount();
        // Adapter positions include headers, so the first data row is at the header count.
        listView.performItemClick(listView.getChildAt(first), first, 0);
        return AppTestSupport.followStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean has(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches any view whose text contains the string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
