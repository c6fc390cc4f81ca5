/*
 * Drives the messaging screens under Robolectric against a local stub server, while a second
 * realtime client built in setUp with BEN's credentials plays the other side of each conversation.
 * Each test launches HomeActivity or GroupMessagingActivity and then polls with
 * AppTestSupport.waitFor, because server replies and socket events arrive asynchronously. Events
 * the app sends are recorded by PrivateListener in a thread-safe list. Events the app should
 * receive are caused by posting to the stub API with the post helper. appPusher reads the app's
 * own realtime client out of the PusherHelper singleton by reflection, and setUp clears that
 * singleton before each test.
 */
package com.zallenex.schoolsapp.fragments.messaging;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.User;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.util.HttpAuthorizer;
import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.GroupMessagingActivity;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.utils.AccountManager;
import com.zallenex.schoolsapp.utils.PusherHelper;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.zallenex.schoolsapp.views.ChipEditTextView;
import com.zallenex.schoolsapp.views.CreatePostView;
import com.zallenex.schoolsapp.views.PtrListView;
import com.zallenex.schoolsapp.views.TypingAnimatableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages (E1-E3) as Alice uses them, with Ben as a second client of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Query string appended to stub API calls so they are made as the second user; it carries the
     * same key and school that setUp passes to that user's realtime authorizer.
     */
    private static final String BEN = "api_key=key-ben-lincoln&school=lincoln";
    /**
     * Started fresh in setUp and stopped in tearDown; tests read its realtime membership and
     * stored tables directly.
     */
    private StubServer server;
    /**
     * The second user's realtime client, separate from the app's PusherHelper; it is connected in
     * setUp and disconnected in tearDown.
     */
    private Pusher ben;

    @Before
    public void setUp() throws Exception {
        // A fresh PusherHelper for each test, whatever an earlier test left connected.
        Field instance = PusherHelper.class.getDeclaredField("pusherHelper");
        // The field is static, so it is written with a null receiver.
        instance.setAccessible(true);
        instance.set(null, null);
        // The singleton is cleared before the server starts and the user signs in, so nothing left
        // from an earlier test is used against this server.
        server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        // The authorizer URL comes from the schoolsapp.pusher.auth property, a format string
        // filled with the school and the second user's key. Integer.getInteger returns null if
        // schoolsapp.pusher.wsPort is unset, which would throw on unboxing into setWsPort.
        ben = new Pusher("YOUR_PUSHER_APP_KEY", new PusherOptions()
                .setAuthorizer(new HttpAuthorizer(String.format(System.getProperty("schoolsapp.pusher.auth"), "lincoln", "key-ben-lincoln")))
                .setHost("127.0.0.1").setWsPort(Integer.getInteger("schoolsapp.pusher.wsPort")).setEncrypted(false));
        // No wait for the connection here; tests wait on listener results or server state instead.
        ben.connect();
    }

    /**
     * Disconnects the second client before stopping the server, so its socket closes while the
     * server is still up.
     */
    @After
    public void tearDown() {
        ben.disconnect();
        AppTestSupport.stopServer();
    }

    /**
     * Rows come in fixture order, and the first row's online indicator starts INVISIBLE.
     * Subscribing the second client to the school's presence channel must turn it VISIBLE without
     * any reload.
     */
    @Test
    public void threadsTabListsConversationsAndShowsWhoIsOnline() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        ListView threads = openMessagesTab(home);
        assertEquals("Ben Brown", text(threads.getChildAt(0), R.id.message_thread_name));
        assertEquals("Carla (RA), Erin", text(threads.getChildAt(1), R.id.message_thread_name));
        View online = threads.getChildAt(0).findViewById(R.id.message_thread_online_indicator);
        assertEquals(View.INVISIBLE, online.getVisibility());

        ben.subscribePresence("presence-schools-lincoln-messages", new PresenceListener());
        AppTestSupport.waitFor(() -> online.getVisibility() == View.VISIBLE);
    }

    @Test
    public void conversationSendsAndShowsLiveMessagesAndTyping() throws Exception {
        // A CopyOnWriteArrayList, because listener callbacks append from the realtime client's
        // thread while the test thread polls size and contents.
        List<String> benGot = new CopyOnWriteArrayList<>();
        // Only add-message and started-typing are bound, so other events on the channel are not
        // recorded. After a successful subscription the list holds "subscribed", then each event
        // as its name, a space and its data.
        ben.subscribePrivate("private-schools-lincoln-messages-1", new PrivateListener(benGot), "add-message", "started-typing");
        Activity chat = openThread(0);
        ListView messages = list(chat);
        // The loaded thread shows 3 + 3 rows; sending one message makes it 4 + 3, and receiving
        // one makes it 5 + 3.
        AppTestSupport.waitFor(() -> messages.getAdapter().getCount() == 3 + 3);
        assertEquals("Ben Brown", chat.getTitle().toString());
        // The test waits for the subscription before typing; otherwise the started-typing event
        // could be missed and benGot would stay one entry short.
        AppTestSupport.waitFor(() -> benGot.contains("subscribed"));

        CreatePostView input = chat.findViewById(R.id.create_send_message);
        // Setting the text without submitting should make the app publish started-typing, so
        // benGot grows to two entries: "subscribed", then that event.
        input.getEditTextView().setText("Great, see you at 8:45!");
        AppTestSupport.waitFor(() -> benGot.size() == 2);
        assertTrue(benGot.get(1).startsWith("started-typing"));
        input.findViewById(R.id.create_post_submit).performClick();
        // The click must publish add-message carrying the body, which makes three entries.
        AppTestSupport.waitFor(() -> benGot.size() == 3);
        assertTrue(benGot.get(2).startsWith("add-message") && benGot.get(2).contains("Great, see you at 8:45!"));
        assertEquals(4 + 3, messages.getAdapter().getCount());

        // The cast requires the adapter's last position to be a TypingAnimatableView; the test
        // keeps this instance and polls isRunning on it.
        TypingAnimatableView typing = (TypingAnimatableView) messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        // Typing statuses are posted to the stub API as the second user; the animation must start,
        // stop and start again in response.
        post("/v3/statuses?kind=messages&event=started-typing&thread_id=1&" + BEN, "");
        AppTestSupport.waitFor(typing::isRunning);
        post("/v3/statuses?kind=messages&event=stopped-typing&thread_id=1&" + BEN, "");
        AppTestSupport.waitFor(() -> !typing.isRunning());
        post("/v3/statuses?kind=messages&event=started-typing&thread_id=1&" + BEN, "");
        AppTestSupport.waitFor(typing::isRunning);
        // An incoming message from the user who is typing must add a row, making 5 + 3, and stop
        // the animation even though no stopped-typing status was sent.
        post("/v3/student/messages?" + BEN, "{\"message\":{\"body\":\"Perfect, I'll bring coffee.\"},\"message_thread_id\":1}");
        AppTestSupport.waitFor(() -> messages.getAdapter().getCount() == 5 + 3);
        assertFalse(typing.isRunning());
        // Position 2 + 4, that is 6, is where the incoming message is expected in the adapter of 8
        // rows.
        assertEquals("Perfect, I'll bring coffee.", ((com.zallenex.schoolsapp.api.models.messages.Message) messages.getAdapter().getItem(2 + 4)).getBody());
    }

    /**
     * The first activity is paused while the app's realtime client is disconnected. A second
     * instance built from the same Intent must subscribe to the thread's private channel again and
     * show a message posted after that.
     */
    @Test
    public void aConversationReopenedAfterTheConnectionDroppedShowsLiveMessages() throws Exception {
        ListView threads = openMessagesTab(AppTestSupport.launch(HomeActivity.class));
        threads.performItemClick(threads.getChildAt(0), 0, 0);
        // performItemClick only records the start. The Intent is taken from the shadow application
        // so the activities can be built by hand and their lifecycle controlled.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<GroupMessagingActivity> first = Robolectric.buildActivity(GroupMessagingActivity.class, open).setup();
        // Waiting for CONNECTED first makes disconnect act on a live connection rather than one
        // still opening.
        AppTestSupport.waitFor(() -> appPusher().getConnection().getState() == ConnectionState.CONNECTED);
        appPusher().disconnect();
        AppTestSupport.waitFor(() -> appPusher().getConnection().getState() == ConnectionState.DISCONNECTED);
        // Pausing after the disconnect runs the first activity's pause path while the client is
        // down, before the new instance is set up.
        first.pause();

        ListView messages = list(Robolectric.buildActivity(GroupMessagingActivity.class, open).setup().get());
        // Both conditions are polled together, so the message is posted only once the new
        // instance's channel is subscribed.
        AppTestSupport.waitFor(() -> messages.getAdapter().getCount() == 3 + 3
                && appPusher().getPrivateChannel("private-schools-lincoln-messages-1").isSubscribed());
        post("/v3/student/messages?" + BEN, "{\"message\":{\"body\":\"Back online?\"},\"message_thread_id\":1}");
        AppTestSupport.waitFor(() -> messages.getAdapter().getCount() == 4 + 3);
    }

    /**
     * The first wait proves the app joined the first school's presence channel. After the
     * account's school changes and a new HomeActivity opens its messages tab, the new school's
     * presence channel must gain a member.
     */
    @Test
    public void afterASchoolChangeTheOnlinePresenceIsAtTheNewSchool() {
        openMessagesTab(AppTestSupport.launch(HomeActivity.class));
        AppTestSupport.waitFor(() -> !server.realtime.members("presence-schools-lincoln-messages").isEmpty());
        AccountManager.changeSchool(RuntimeEnvironment.getApplication(), UserInfo.getInstance(RuntimeEnvironment.getApplication()).getUser().getAccountForSchool("riverside"));
        AppTestSupport.launch(HomeActivity.class).findViewById(R.id.tab_messages).performClick();
        AppTestSupport.waitFor(() -> !server.realtime.members("presence-schools-riverside-messages").isEmpty());
    }

    /**
     * Composes a message to two students from the messages tab's fab, then checks that the new
     * group thread opens and is listed first with the message as its body.
     */
    @Test
    public void newMessageToTwoStudentsStartsAGroupThatIsListed() {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        ListView threads = openMessagesTab(home);
        home.findViewById(R.id.fab).performClick();
        // Peeked before following the composer, so its request Intent can be handed back with the
        // result later.
        Intent compose = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity composer = AppTestSupport.followStartedActivity();
        ChipEditTextView chips = composer.findViewById(R.id.chip_view);
        ListView found = list(composer);
        for (String name : new String[]{"Ben", "Car"}) {
            chips.getText().append(name);
            // Advances the main looper clock by 600 ms so tasks delayed after typing can run. The
            // list must then reach 1 + 2 rows, and position 0 is clicked to add it as a chip.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1 + 2);
            found.performItemClick(null, 0, 0);
        }
        composer.<android.widget.EditText>findViewById(R.id.new_message_edit_text).setText("Study group for the biology final?");
        shadowOf(composer).clickMenuItem(R.id.menu_composer_done);
        AppTestSupport.waitFor(composer::isFinishing);

        Activity chat = AppTestSupport.followStartedActivity();
        assertTrue(chat instanceof GroupMessagingActivity);
        assertEquals("Ben, Carla (RA)", chat.getTitle().toString());
        // Robolectric does not deliver activity results by itself, so the result is fed back to
        // home through the captured request Intent; the list must then grow to 3 + 2 rows.
        shadowOf(home).receiveResult(compose, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> threads.getAdapter().getCount() == 3 + 2);
        // The short idle lets the list lay out again so getChildAt(0) shows the reloaded data.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Ben, Carla (RA)", text(threads.getChildAt(0), R.id.message_thread_name));
        assertEquals("Study group for the biology final?", text(threads.getChildAt(0), R.id.message_thread_body));
    }

    /**
     * With empty input the submit button is disabled. Clicking it anyway must add no row and leave
     * the server's messages table at six rows.
     */
    @Test
    public void anEmptyMessageIsNotSent() {
        Activity chat = openThread(0);
        ListView messages = list(chat);
        AppTestSupport.waitFor(() -> messages.getAdapter().getCount() == 3 + 3);
        CreatePostView input = chat.findViewById(R.id.create_send_message);
        assertFalse(input.findViewById(R.id.create_post_submit).isEnabled());
        input.findViewById(R.id.create_post_submit).performClick();
        // Idling a full second gives any send that was posted time to run before the counts are
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3 + 3, messages.getAdapter().getCount());
        assertEquals(6, server.store.table("messages").size());
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static ListView list(Activity activity) {
        // The paging view is a pull-to-refresh wrapper; getRefreshableView gives the inner
        // ListView that holds the adapter.
        return ((PtrListView) activity.findViewById(R.id.fragment_paging_list)).getRefreshableView();
    }

    /**
     * Clicking the tab and idling attaches the list. The wait for 2 + 2 rows covers the
     * asynchronous load, and the 100 ms idle lays out the rows so callers can use getChildAt.
     */
    private static ListView openMessagesTab(HomeActivity home) {
        home.findViewById(R.id.tab_messages).performClick();
        ShadowLooper.idleMainLooper();
        ListView threads = list(home);
        AppTestSupport.waitFor(() -> threads.getAdapter().getCount() == 2 + 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return threads;
    }

    /**
     * Reads the private pusher field of the static pusherHelper instance. Reflection failures
     * become AssertionError, so the calling test fails at that point. A null instance makes
     * Field.get throw NullPointerException, which is not caught here.
     */
    private static Pusher appPusher() {
        try {
            Field instance = PusherHelper.class.getDeclaredField("pusherHelper");
            instance.setAccessible(true);
            Field pusher = PusherHelper.class.getDeclaredField("pusher");
            pusher.setAccessible(true);
            return (Pusher) pusher.get(instance.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity openThread(int row) {
        ListView threads = openMessagesTab(AppTestSupport.launch(HomeActivity.class));
        // The row view and its position are passed together, as a real tap would pass them; the
        // next line then returns the opened thread screen.
        threads.performItemClick(threads.getChildAt(row), row, 0);
        return AppTestSupport.followStartedActivity();
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Posts a body to the API base given by the schoolsapp.api property. getResponseCode sends the
     * request and blocks until the status is read, so the 200 assertion also waits for the server.
     * An empty string still opens and closes the body stream.
     */
    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("schoolsapp.api") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Adds subscription success and each bound event to the shared list in arrival order.
     * Authentication failures are not recorded, so a failed subscription shows up only as a wait
     * that runs out.
     */
    private static class PrivateListener implements PrivateChannelEventListener {
        final List<String> got;

        PrivateListener(List<String> got) {
            this.got = got;
        }

        @Override public void onSubscriptionSucceeded(String channel) {
            got.add("subscribed");
        }

        @Override public void onEvent(String channel, String event, String data) {
            got.add(event + " " + data);
        }

        @Override public void onAuthenticationFailure(String message, Exception e) {
        }
    }

    /**
     * Every callback is empty; subscribing with this listener only makes the second user a member
     * of the presence channel.
     */
    private static class PresenceListener implements PresenceChannelEventListener {
        @Override public void onUsersInformationReceived(String channel, Set<User> users) {
        }

        @Override public void userSubscribed(String channel, User user) {
        }

        @Override public void userUnsubscribed(String channel, User user) {
        }

        @Override public void onAuthenticationFailure(String message, Exception e) {
        }

        @Override public void onSubscriptionSucceeded(String channel) {
        }

        @Override public void onEvent(String channel, String event, String data) {
        }
    }
}
