/*
 * Keeps one shared Pusher connection per school account; the instance is keyed by an auth url
 * built from the school slug and API key. onResume creates the client if needed, subscribes to the
 * school's presence channel, connects, and registers a connectivity receiver that reconnects when
 * a network returns. onPause drops the presence listener, unsubscribes the message channels and
 * unregisters the receiver. onStop disconnects and resets everything only when the app is in the
 * background or no screen has resumed since the last pause. Presence callbacks update a
 * synchronized set of online user ids on the client's thread, and message events are mapped to
 * RealTimeEvent values; both then post listener calls to the main looper, which runs them only
 * while the state is ACTIVE.
 */
package com.zallenex.schoolsapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.StubCallback;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.User;
import com.pusher.client.util.HttpAuthorizer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PusherHelper {

    /**
     * Formatted with the school slug, giving one presence channel per school whose members fill
     * the online set.
     */
    public static final String PRESENCE_CHANNEL = "presence-schools-%s-messages";
    /**
     * Formatted with the school slug and a message group id, e.g. slug "abc" and id 42 give
     * "private-schools-abc-messages-42"; the "private-" prefix makes the client authorize through
     * the HttpAuthorizer.
     */
    public static final String MESSAGES_CHANNEL = "private-schools-%s-messages-%d";
    /**
     * Default auth endpoint template: the first %s takes the school slug, the second the API key.
     */
    private static final String URL = "https://api.campus-portal.example/api/v3/pusher/auth?school=%s&api_key=%s";
    private static final String TAG = PusherHelper.class.getSimpleName();

    /**
     * The shared instance, replaced by getInstance whenever the requested account builds a
     * different auth url.
     */
    private static PusherHelper pusherHelper;
    /**
     * True between onResume and onPause; onStop tears down only when this is false or the app is
     * in the background.
     */
    private boolean isReferenced = false;
    /**
     * The last event sent through triggerRealTimeEvent, compared against to skip repeated API
     * calls.
     */
    private RealTimeEvent lastTriggeredRealTimeEvent;

    /**
     * Read on the main thread inside sendEventOnMainThread, so callbacks posted after a pause are
     * dropped.
     */
    LifecycleState lifecycleState;
    PresenceStatusListener presenceStatusListener;
    Pusher pusher;
    /**
     * Ids of users present on the presence channel; synchronized because presence callbacks change
     * it on the client's thread while callers of getOnlineUsers may read it on other threads.
     */
    private Set<Long> onlineSet;
    /**
     * Private message channels subscribed since the last pause; it blocks a second subscription to
     * the same group and lists what onPause unsubscribes.
     */
    private Set<String> subscribedChannelSet;
    private Context context;
    private String url;
    private String appId;
    /**
     * Calls connect on each connectivity broadcast while a network is available; it is registered
     * only between onResume and onPause.
     */
    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (U.isNetworkAvailable(context) && pusher != null) {
                pusher.connect();
            }
        }
    };

    private PusherHelper(Context context, UserInfo userInfo) {
        // The application context is kept so the long-lived singleton holds no activity; it also
        // serves receiver registration and the main looper.
        this.context = context.getApplicationContext();
        appId = userInfo.getSchool().getSlug();
        url = buildAuthUrl(userInfo);
        resetState();
    }
    /**
     * The user's school and API key fix appId and the auth url; a call for another account, after a
     * log-out or a school change, builds a new instance.
     */
    public static PusherHelper getInstance(Context context, UserInfo userInfo) {
        // The same school and API key reuse the existing instance even when a different context is
        // passed.
        if (pusherHelper == null || !pusherHelper.url.equals(buildAuthUrl(userInfo))) {
            pusherHelper = new PusherHelper(context, userInfo);
        }
        return pusherHelper;
    }

    private static String buildAuthUrl(UserInfo userInfo) {
        // The system property "schoolsapp.pusher.auth" can replace the template, but it must still
        // take two %s values, slug then API key.
        return String.format(System.getProperty("schoolsapp.pusher.auth", URL), userInfo.getSchool().getSlug(), userInfo.getUserAccountForSchool().getApiKey());
    }

    public void resetState() {
        // Only drops the reference; onStop disconnects the client before calling this.
        pusher = null;
        // Fresh set objects are created, so a set obtained earlier from getOnlineUsers keeps its
        // old contents and stops updating.
        onlineSet = Collections.synchronizedSet(new HashSet<Long>());
        subscribedChannelSet = new HashSet<>();
        // With UNKNOWN_EVENT stored, the next triggerRealTimeEvent with any real event reaches the
        // API.
        lastTriggeredRealTimeEvent = RealTimeEvent.UNKNOWN_EVENT;
        lifecycleState = LifecycleState.PAUSED;
    }

    public void onResume(PresenceStatusListener newPresenceStatusListener) {
        // Assigned before the state becomes ACTIVE, so main-thread callbacks from here on reach
        // the new listener.
        presenceStatusListener = newPresenceStatusListener;
        lifecycleState = LifecycleState.ACTIVE;
        isReferenced = true;

        // The client is built only once per reset, so the presence subscription is made only here;
        // onPause leaves it in place and later resumes reuse it.
        if (pusher == null) {
            // Host, websocket port and encryption can be overridden through system properties;
            // encryption stays on unless the property is exactly "false", and the port defaults to
            // 80.
            pusher = new Pusher("YOUR_PUSHER_APP_KEY", new PusherOptions().setAuthorizer(new HttpAuthorizer(url))
                    .setHost(System.getProperty("schoolsapp.pusher.host", "ws.pusherapp.com")).setWsPort(Integer.getInteger("schoolsapp.pusher.wsPort", 80))
                    .setEncrypted(!"false".equals(System.getProperty("schoolsapp.pusher.encrypted"))));
            subscribeToPresenceChannel();
        }
        // Runs on every resume, including when the client already exists.
        pusher.connect();
        // Paired with the unregister in onPause; each resume registers once more.
        registerNetworkChanges();
    }

    public void onPause() {
        isReferenced = false;
        lifecycleState = PusherHelper.LifecycleState.PAUSED;
        // Clearing the listener here and checking lifecycleState on the main thread both keep
        // presence updates from reaching a paused screen.
        presenceStatusListener = null;
        // Unsubscribes in any connection state (the client sends the message only while
        // connected), so a later subscribe for the same group is not skipped.
        if (pusher != null) {
            unsubscribeFromChannels();
        }
        unregisterNetworkChanges();
    }


    /**
     * Keeps the connection when the app is still in the foreground and a screen has resumed since
     * the last pause; otherwise the next onResume starts from a new client.
     */
    public void onStop() {
        if (!LifecycleManager.isApplicationInForeground() || !isReferenced) {
            if (pusher != null) {
                pusher.disconnect();
            }
            resetState();
        }
    }

    /**
     * E.g. slug "abc" and id 7 give "private-schools-abc-messages-7".
     */
    public String buildMessageChannelName(long messageGroupId) {
        return String.format(MESSAGES_CHANNEL, appId, messageGroupId);
    }

    /**
     * Ignores group ids of zero or below and channels already subscribed; it needs the client
     * built by onResume, so it must run between onResume and a resetting onStop.
     */
    public void subscribeToMessagesChannel(long groupId, OnEventListener onEventListener) {
        String channelName = buildMessageChannelName(groupId);
        if (groupId > 0 && !subscribedChannelSet.contains(channelName)) {
            // Binds every RealTimeEvent name, UNKNOWN_EVENT's included, to the same listener.
            pusher.subscribePrivate(channelName,
                    new MyPrivateChannelEventListener(onEventListener),
                    getRealTimeEventNames());
            // Recorded only after subscribePrivate returns, so a call that throws leaves the
            // channel unrecorded.
            subscribedChannelSet.add(channelName);
        }
    }

    private void subscribeToPresenceChannel() {
        pusher.subscribePresence(String.format(PRESENCE_CHANNEL, appId), new MyPresenceChannelEventListener());
    }

    private void unsubscribeFromChannels() {
        for (String name : subscribedChannelSet) {
            try {
                // An IllegalArgumentException for one channel is swallowed so the loop still
                // unsubscribes the remaining channels.
                pusher.unsubscribe(name);
            } catch (IllegalArgumentException e) {
            }
        }
        // The set is replaced whether or not each unsubscribe succeeded, so the next subscribe for
        // any group goes through.
        subscribedChannelSet = new HashSet<>();
    }

    /**
     * To do not make a duplicate requests to the backend and trigger the same event again and again.
     * We store the last triggered {@link RealTimeEvent}.
     * If new requested event is different from saved one, than we call API.
     */
    public void setLastTriggeredRealTimeEvent(RealTimeEvent lastTriggeredRealTimeEvent) {
        this.lastTriggeredRealTimeEvent = lastTriggeredRealTimeEvent;
    }

    public RealTimeEvent getLastTriggeredRealTimeEvent() {
        return lastTriggeredRealTimeEvent;
    }

    /**
     * Triggers "real-time" API call.
     *
     * @param newRealTimeEvent state that was turned on.
     */

    public void triggerRealTimeEvent(RealTimeEvent newRealTimeEvent, long messageGroupId) {
        // E.g. STARTED_TYPING sent twice in a row for group 7 makes one API call; a group id of
        // zero or below never calls.
        if (lastTriggeredRealTimeEvent != newRealTimeEvent && messageGroupId > 0) {
            // The result is not awaited: the event is recorded as last right after the request is
            // issued.
            ApiProvider.getPrivateApi().triggerPusherMessagesEvent(newRealTimeEvent.toString(), messageGroupId, new StubCallback<Void>());
            lastTriggeredRealTimeEvent = newRealTimeEvent;
        }
    }

    /**
     * Returns the live, synchronized set, which is changed on the Pusher callback thread, not a copy.
     */
    public Set<Long> getOnlineUsers() {
        return onlineSet;
    }

    private String[] getRealTimeEventNames() {
        // Builds the event names to bind on a channel, in enum order.
        RealTimeEvent[] buffer = RealTimeEvent.values();
        String[] result = new String[buffer.length];
        for (int i = 0; i < buffer.length; i++) {
            result[i] = buffer[i].toString();
        }
        return result;
    }

    /**
     * Each constant carries its wire name, which toString returns and getEnum matches.
     */
    public static enum RealTimeEvent {

        ADD_MESSAGE("add-message"),
        STARTED_TYPING("started-typing"),
        STOPPED_TYPING("stopped-typing"),
        UNKNOWN_EVENT("");

        private final String string;

        private RealTimeEvent(String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return this.string;
        }

        /**
         * Matches case-insensitively; a null or unmatched name yields UNKNOWN_EVENT.
         */
        public static RealTimeEvent getEnum(String str) {
            for (RealTimeEvent realTimeEvent : RealTimeEvent.values()) {
                if (realTimeEvent.toString().equalsIgnoreCase(str)) {
                    return realTimeEvent;
                }
            }
            return RealTimeEvent.UNKNOWN_EVENT;
        }
    }

    public interface OnEventListener {
        void onEvent(RealTimeEvent realTimeEvent, String data);
    }

    /**
     * ACTIVE after onResume; PAUSED after onPause or resetState.
     */
    enum LifecycleState {ACTIVE, PAUSED}

    public interface PresenceStatusListener {
        void initUsersOnline(Set<User> users);

        void onUserOnline(User user);

        void onUserOffline(User user);
    }

    /**
     * One instance per subscribed message channel, holding the caller's listener for that channel.
     */
    class MyPrivateChannelEventListener implements PrivateChannelEventListener {

        OnEventListener onEventListener;

        public MyPrivateChannelEventListener(OnEventListener onEventListener) {
            this.onEventListener = onEventListener;
        }

        @Override
        public void onAuthenticationFailure(String message, Exception e) {

        }

        @Override
        public void onSubscriptionSucceeded(String channelName) {
        }

        @Override
        public void onEvent(final String channelName, final String eventName, final String data) {
            // Hands the event to the main thread, where it is dropped unless the helper is ACTIVE.
            sendEventOnMainThread(new SendEventListener() {
                @Override
                public void sendEvent() {
                    // The listener is called without a null check, so subscribeToMessagesChannel
                    // needs a non-null listener.
                    onEventListener.onEvent(RealTimeEvent.getEnum(eventName), data);
                }
            });
        }
    }

    class MyPresenceChannelEventListener implements PresenceChannelEventListener {

        @Override
        public void onUsersInformationReceived(final String channelName, final Set<User> users) {
            for (User user : users) {
                // User ids must be decimal strings, since Long.valueOf throws
                // NumberFormatException otherwise; the set changes at once even while paused, and
                // only the listener call is gated.
                onlineSet.add(Long.valueOf(user.getId()));
            }
            sendEventOnMainThread(new SendEventListener() {
                @Override
                public void sendEvent() {
                    if (presenceStatusListener != null) {
                        presenceStatusListener.initUsersOnline(users);
                    }
                }
            });
        }

        @Override
        public void userSubscribed(final String channelName, final User user) {
            if (user != null) {
                onlineSet.add(Long.valueOf(user.getId()));
                sendEventOnMainThread(new SendEventListener() {
                    @Override
                    public void sendEvent() {
                        if (presenceStatusListener != null) {
                            presenceStatusListener.onUserOnline(user);
                        }
                    }
                });
            }
        }

        @Override
        public void userUnsubscribed(final String channelName, final User user) {
            if (user != null) {
                // Removal by the same parsed id keeps the set in step with the channel's
                // membership.
                onlineSet.remove(Long.valueOf(user.getId()));
                sendEventOnMainThread(new SendEventListener() {
                    @Override
                    public void sendEvent() {
                        if (presenceStatusListener != null) {
                            presenceStatusListener.onUserOffline(user);
                        }
                    }
                });
            }
        }

        @Override
        public void onAuthenticationFailure(String message, Exception e) {
        }

        @Override
        public void onSubscriptionSucceeded(String channelName) {
        }

        @Override
        public void onEvent(String channelName, String eventName, String data) {

        }
    }

    interface SendEventListener {
        void sendEvent();
    }

    private void sendEventOnMainThread(final SendEventListener listener) {
        // A new Handler on the main looper is made for each event.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // deliver events only while active
                if (lifecycleState == LifecycleState.ACTIVE) {
                    listener.sendEvent();
                }
            }
        });
    }

    private void registerNetworkChanges() {
        context.registerReceiver(networkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregisterNetworkChanges() {
        // Must follow a matching registration in onResume, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(networkBroadcastReceiver);
    }


}
