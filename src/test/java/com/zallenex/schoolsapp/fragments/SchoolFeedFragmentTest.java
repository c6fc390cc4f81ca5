/*
 * Drives the home screen's feed tab through Robolectric, with a StubServer started in setUp and
 * stopped in tearDown, and a sign-in done before the home activity launches. Each test acts
 * through views, such as clicks, spinner choices, menu items and dialogs, and then polls with
 * until, which moves the main looper on in 20 ms steps so server replies and delayed UI work land
 * before the condition is tested. Assertions read both what is on screen, via find and row, and
 * the state behind it: the PostSource singleton's items as ids, and the rows in the server's store
 * tables. setUp waits for at least five feed items, so every test starts from a loaded first page.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.activities.composers.PostComposerActivity;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.interfaces.PseudoItemable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed jobs as alice at Lincoln runs them from the home screen's feed tab, against the
 * stand-in server: reading the feed, writing a post, opening a post, searching, answering a poll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SchoolFeedFragmentTest {
    /**
     * Kept so tests can read the store tables that the app's requests changed, such as posts,
     * poll_answers and a post's _likes.
     */
    private StubServer server;
    private HomeActivity home;
    /**
     * The home list with android.R.id.list. find only matches shown views, so only rows that are
     * laid out can be found in it.
     */
    private ListView feed;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        // PostSource is a singleton that outlives a single test, so it is cleared before launch.
        // Otherwise items from an earlier test could satisfy the size wait below and the id
        // checks.
        PostSource.getInstance().clear();
        home = AppTestSupport.launch(HomeActivity.class);
        feed = (ListView) home.findViewById(android.R.id.list);
        // Five is the fewest items the tests read from the first page; for example, the first test
        // reads ids().get(2).
        until(() -> PostSource.getInstance().objects().size() >= 5);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void feedShowsPostsAndPollPagesAndFiltersByRole() {
        // ids mixes Long post ids with kind values for pseudo items. So 4L at index 0 and
        // KIND_POLL at index 2 check where the poll sits among the posts.
        List<Object> first = ids();
        assertEquals(Long.valueOf(4), first.get(0));
        assertEquals(PseudoItemable.KIND_POLL, first.get(2));
        assertNotNull(find(feed, "North Hall floor meeting tonight at 8 in the lounge. Pizza provided!"));

        // Jumping to the last row lets the list ask for the next page. The wait for id 7 shows
        // that the later page was appended to PostSource before the list returns to the top.
        feed.setSelection(feed.getCount() - 1);
        until(() -> ids().contains(7L));
        feed.setSelection(0);

        ((Spinner) home.findViewById(R.id.spinner)).setSelection(2); // Staff
        // The role filter reloads the feed, and the wait is for post 4 to leave it. After that,
        // the first two ids must be 2 and 7, in that order.
        until(() -> !ids().contains(4L));
        assertEquals(2L, ids().get(0));
        assertEquals(7L, ids().get(1));
    }

    @Test
    public void emptyPostCannotBeSentAndPostWithPhotoAppearsInFeed() throws Exception {
        // Registers one camera with ShadowCamera, so code that asks for camera info finds a
        // device.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        home.findViewById(R.id.feed_header_compose).performClick();
        // The compose intent is only peeked, not taken, so followStartedActivity can still consume
        // it. It is kept to hand the composer's result back to home later.
        Intent composeIntent = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity composer = AppTestSupport.followStartedActivity();
        // With no text and no photo yet, the Done item must be disabled; this is the empty-post
        // case.
        assertFalse(shadowOf(composer).getOptionsMenu().findItem(R.id.menu_composer_done).isEnabled());

        ((TextView) composer.findViewById(R.id.activity_composer_text)).setText("Sunset over the quad");
        composer.findViewById(R.id.composer_camera_button).performClick();
        // The camera intent carries the output Uri in EXTRA_OUTPUT. No camera app runs here, so
        // the test writes the image itself.
        Intent camera = shadowOf(composer).getNextStartedActivity();
        // The camera app writes its photo to the file the app shares with it.
        try (OutputStream out = composer.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 640x480 bitmap compressed to JPEG at quality 90 gives the shared file real image
            // content rather than an empty file.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with a null data intent, so the composer has to take the photo from the
        // Uri it put in EXTRA_OUTPUT.
        shadowOf(composer).receiveResult(camera, Activity.RESULT_OK, null);
        // Done can take several looper steps to become enabled after the photo arrives, so this
        // polls rather than asserting once.
        until(() -> shadowOf(composer).getOptionsMenu().findItem(R.id.menu_composer_done).isEnabled());
        shadowOf(composer).clickMenuItem(R.id.menu_composer_done);
        until(composer::isFinishing);

        // The composer's result is handed to home by hand, using the saved compose intent and the
        // composer's result code.
        shadowOf(home).receiveResult(composeIntent, shadowOf(composer).getResultCode(), null);
        until(() -> find(feed, "Sunset over the quad") != null);
        // Index 0 is read as the new post, so the sent post is expected at the head of PostSource.
        Post post = (Post) PostSource.getInstance().objects().get(0);
        assertEquals("Sunset over the quad", post.getBody());
        // Only the end of the photo URL is checked, which leaves the host and the path before it
        // free.
        assertTrue(post.getPhotoUrl().endsWith("/photo"));
        assertEquals(View.VISIBLE, row(find(feed, "Sunset over the quad")).findViewById(R.id.post_item_photo).getVisibility());
    }

    @Test
    public void aCameraPhotoTakenWhileTheComposerWasRecreatedIsKept() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        home.findViewById(R.id.feed_header_compose).performClick();
        // Built with an ActivityController rather than followStartedActivity, so the test can
        // recreate the composer later.
        ActivityController<PostComposerActivity> composer = Robolectric.buildActivity(PostComposerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        composer.get().findViewById(R.id.composer_camera_button).performClick();
        Intent camera = shadowOf(composer.get()).getNextStartedActivity();
        try (OutputStream out = home.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // recreate tears down the composer and builds a new one before the camera result arrives.
        // composer.get() then returns the new instance, which receives the result.
        composer.recreate();
        shadowOf(composer.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // A visible thumbnail shows that the rebuilt composer still found the photo written to the
        // Uri that the first instance shared.
        assertEquals(View.VISIBLE, composer.get().findViewById(R.id.activity_post_status_thumbnail).getVisibility());
    }

    @Test
    public void openPostToCommentLikeDeleteAndReport() {
        // row climbs from the matched TextView up to its list row, so the click is an item tap
        // that opens the post screen.
        row(find(feed, "North Hall floor meeting tonight at 8 in the lounge. Pizza provided!")).performClick();
        Activity screen = AppTestSupport.followStartedActivity();
        ListView comments = (ListView) screen.findViewById(android.R.id.list);
        // Comments load asynchronously. Waiting for a seeded comment shows that the thread is in
        // place before a new one is added.
        until(() -> find(comments, "See you there!") != null);

        ((TextView) screen.findViewById(R.id.create_post_text)).setText("I'll bring drinks.");
        screen.findViewById(R.id.create_post_submit).performClick();
        until(() -> find(comments, "I'll bring drinks.") != null);

        screen.findViewById(R.id.like_view).performClick(); // alice liked it already: unlike
        // The like view toggles. After the unlike, post 2's _likes array in the store holds two
        // ids, and the liker line must state that count.
        until(() -> likes(2).size() == 2);
        assertEquals("2 people like this.", ((TextView) screen.findViewById(R.id.list_of_likers)).getText().toString());

        // Each comment row has its own chevron, which opens an options dialog; chooseLast then
        // picks its final item.
        row(find(comments, "I'll bring drinks.")).findViewById(R.id.chevron).performClick();
        chooseLast(); // "Delete post"
        confirm();
        // The wait ends when the posts table holds 11 rows. The new comment must also be gone from
        // the comment list.
        until(() -> server.store.table("posts").size() == 11);
        assertEquals(null, find(comments, "I'll bring drinks."));

        // The screen's own chevron acts on the opened post. The only sign that the report went
        // through is that a toast appears.
        screen.findViewById(R.id.chevron).performClick();
        chooseLast(); // "Report as inappropriate"
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        screen.finish();
        ((com.zallenex.schoolsapp.views.PtrListView) home.findViewById(R.id.fragment_paging_list)).pullToRefresh();
        // After the post screen finishes, a pull to refresh reloads the feed, and the reported
        // post 2 must no longer be in PostSource.
        until(() -> !ids().contains(2L));
    }

    /** The app is left while the comment is being posted; the reply still takes the dialog away. */
    @Test
    public void aCommentPostedWhileTheScreenIsPausedStillClosesItsProgressDialog() {
        row(find(feed, "North Hall floor meeting tonight at 8 in the lounge. Pizza provided!")).performClick();
        // The post screen is built from the application's next started activity, so its controller
        // can pause and resume it.
        ActivityController<LaunchFragmentActivity> controller = Robolectric.buildActivity(LaunchFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity screen = controller.get();
        ((TextView) screen.findViewById(R.id.create_post_text)).setText("I'll bring drinks.");
        screen.findViewById(R.id.create_post_submit).performClick();
        // The latest dialog straight after submit is taken as the progress dialog that the submit
        // opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Pausing before the reply arrives means the reply is handled while the screen is paused.
        // The new comment must still appear.
        controller.pause();
        until(() -> find((View) screen.findViewById(android.R.id.list), "I'll bring drinks.") != null);

        controller.resume();
        // The dialog captured before the pause must no longer be showing once the screen resumes.
        assertFalse(progress.isShowing());
    }

    @Test
    public void deletingOwnPostRemovesItFromFeed() {
        // This post's row chevron opens options whose last item is delete.
        row(find(feed, "The cherry trees by the biology building are blooming already.")).findViewById(R.id.chevron).performClick();
        chooseLast(); // "Delete post"
        confirm();
        // This is checked straight after confirm, with no wait, before the server row is awaited
        // separately.
        assertFalse(ids().contains(4L));
        until(() -> server.store.find("posts", 4) == null);
    }

    @Test
    public void searchFindsPostByItsText() {
        shadowOf(home).clickMenuItem(R.id.menu_feed_search);
        Activity search = AppTestSupport.followStartedActivity();
        ListView results = (ListView) search.findViewById(android.R.id.list);
        // Before any query is entered, the results list shows only a hint row.
        assertNotNull(find(results, "Search the posts of your school."));

        SearchView searchView = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // The upper-case query must still match the post whose text has "chess" in lower case.
        searchView.setQuery("CHESS", false);
        until(() -> find(results, "Anyone up for a chess game at the student center this Friday?") != null);
        // The adapter count minus header and footer views leaves the result rows, and exactly one
        // must match.
        assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
    }

    @Test
    public void pollAnswerIsRecordedAndCardMovesOn() {
        // Selecting position 3 brings the poll's answer onto the screen, since find only matches
        // shown views.
        feed.setSelection(3);
        until(() -> find(feed, "Yes, I'll be there") != null);
        find(feed, "Yes, I'll be there").performClick();
        until(() -> find(feed, "Thanks! Your answer was recorded.") != null);
        // The first poll_answers row must record user 101 and answer_id 11 for the answer that was
        // clicked.
        JsonObject answer = server.store.table("poll_answers").get(0);
        assertEquals(101, answer.get("user_id").getAsLong());
        assertEquals(11, answer.get("answer_id").getAsLong());
    }

    /** Waits for the condition while the clock moves on, so layout passes and delayed work run. */
    private static void until(BooleanSupplier condition) {
        // Each attempt idles the main looper for 20 ms of fake time and then tests the condition.
        // How often and how long it retries is up to AppTestSupport.waitFor.
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static void chooseLast() {
        // Idling first lets the options dialog be created before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clicks the final list item, so callers rely on delete or report being the last option.
        shadowOf(options).clickOnItem(options.getListView().getCount() - 1);
    }

    private static void confirm() {
        // Idling before the click lets the confirmation dialog exist, and idling after lets the
        // click's work run.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Long> likes(long postId) {
        List<Long> likes = new ArrayList<>();
        // Copies the stored post's _likes array into a list of Long ids.
        server.store.find("posts", postId).getAsJsonArray("_likes").forEach(id -> likes.add(id.getAsLong()));
        return likes;
    }

    /** The feed as post ids, with the kind in place of each pseudo item. */
    private static List<Object> ids() {
        // Each Post adds its id and any other item adds its kind, so the list can be compared with
        // both Long values and kinds.
        List<Object> ids = new ArrayList<>();
        for (PseudoItemable item : PostSource.getInstance().objects()) {
            ids.add(item instanceof Post ? (Object) ((Post) item).getId() : item.getKind());
        }
        return ids;
    }

    /**
     * Climbs parents until it reaches a direct child of a ListView, that is, the row. The view
     * must sit inside a ListView.
     */
    private static View row(View view) {
        while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Searches depth first for a shown TextView whose whole text equals the given string. It
     * returns the first match in child order, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
