/*
 * Robolectric tests of how the app handles an incoming push: each test sends a push broadcast into
 * the app, finds the system notification that results, and stands in for a tap by launching
 * PushNotificationActivity with the intent saved in that notification's contentIntent. Before each
 * test the stub server is started and the app is signed in with "fb-token-1" and "lincoln"; after
 * each test the server is stopped. The tests check what the tapped activity shows, what it starts
 * next, and what it records on the server through server.store.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.GroupMessagingActivity;
import com.zallenex.schoolsapp.activities.PushNotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H3: a push becomes a system notification whose tap opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {
    /**
     * Kept so tests can read the server's tables and see the effects of opening a push.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void tappingAPushOpensItsPostOrItsConversation() {
        // The payload names note 1 and post 4. The tapped activity must show that post's text, and
        // the server must end with one row in opened_pushes and note 1 marked dismissed.
        Activity post = tap(push("Ben Brown liked your post.", "{\"note\":1,\"post\":4,\"user\":\"lincoln-101\"}"));
        AppTestSupport.waitFor(() -> has(post, "The cherry trees by the biology building are blooming already."));
        // Both server-side effects are checked in one waitFor condition, so the test goes on only
        // when both hold at once.
        AppTestSupport.waitFor(() -> server.store.table("opened_pushes").size() == 1
                && server.store.find("notifications", 1).get("dismissed").getAsBoolean());

        // A message_thread payload does not show content in PushNotificationActivity itself. The
        // activity finishes and hands off, and the next intent the shadow application recorded
        // must target GroupMessagingActivity.
        Activity thread = tap(push("Ben Brown: See you at 8:45", "{\"message_thread\":1,\"user\":\"lincoln-101\"}"));
        assertTrue(thread.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupMessagingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A push for another user of this school is not opened as this user. */
    @Test
    public void aPushForAnotherUserIsNotOpened() {
        // The payload has the same shape as a post push but names "lincoln-301". The activity must
        // then show the wrong-user message rather than the post.
        Activity activity = tap(push("Alice commented", "{\"note\":4,\"post\":2,\"user\":\"lincoln-301\"}"));
        AppTestSupport.waitFor(() -> has(activity, app.getString(R.string.could_not_load_notification_wrong_user)));
    }

    @Test
    public void aPayloadThatDoesNotParseShowsNothing() {
        // The payload stops partway through the object, so it is not valid JSON. broadcast has
        // already idled the main looper, so an empty list here means no notification was posted
        // for it.
        broadcast("Broken", "{\"post\": 4,");
        assertTrue(notifications().isEmpty());
    }

    /**
     * Posts the push and returns the notification whose EXTRA_TEXT equals the message.
     * String.valueOf turns a missing text into "null" instead of throwing. If no notification
     * matches, the AssertionError fails the test at this step.
     */
    private Notification push(String message, String data) {
        broadcast(message, data);
        for (Notification n : notifications()) {
            if (message.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + message);
    }

    private void broadcast(String message, String data) {
        // setPackage limits delivery to this app's own receivers for the cloud-messaging receive
        // action.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra(PushNotificationActivity.PUSH_MESSAGE, message);
        intent.putExtra(PushNotificationActivity.PUSH_DATA, data);
        app.sendBroadcast(intent);
        // Runs the work that sendBroadcast queued on the main looper, so the notification is
        // posted before anyone reads it.
        ShadowLooper.idleMainLooper();
    }

    private List<Notification> notifications() {
        // Every notification the shadow NotificationManager has seen posted during this test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Activity tap(Notification notification) {
        // The PendingIntent is never sent. Its saved Intent is launched directly, which is what a
        // tap would deliver.
        return AppTestSupport.launch(PushNotificationActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static boolean has(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so a
        // partial match also counts.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
