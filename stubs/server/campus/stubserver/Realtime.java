// Stand-in for the Pusher realtime service (stubs/server): the Pusher WebSocket protocol (the
// client's /app/<key> socket, connection_established, subscribe with HMAC-SHA256 auth checked
// against the secret, presence members, client events, server pushes) and the app's
// /v3/pusher/auth endpoint that signs channel subscriptions.
package campus.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static campus.stubserver.Store.str;

public class Realtime {
    private final Store store;
    private final String key;
    private final String secret;
    private final Map<WebSocket, Conn> conns = new LinkedHashMap<>();
    /** socket_id -> the account id the auth endpoint signed it for. */
    private final Map<String, Long> socketUsers = new HashMap<>();
    /** Every push sent (channel, event, data), for tests to read. */
    public final List<JsonObject> pushed = Collections.synchronizedList(new ArrayList<>());
    /** Extra check of the auth endpoint (account, channel); e.g. thread membership, set by messages. */
    public volatile BiPredicate<JsonObject, String> channelCheck = (account, channel) -> true;
    private final Random random = new Random();
    private Server ws;
    private int port;

    private static final class Conn {
        String socketId;
        /** channel -> channel_data ({"user_id", "user_info"}) for presence, or null. */
        final Map<String, JsonObject> channels = new LinkedHashMap<>();
    }

    Realtime(Store store) {
        this.store = store;
        JsonObject pusher = store.seed.getAsJsonObject("pusher");
        key = str(pusher, "key");
        secret = str(pusher, "secret");
    }

    void register(StubServer s) {
        // HttpAuthorizer posts socket_id and channel_name; the api_key and school are in the URL.
        s.on("POST /v3/pusher/auth", r -> {
            String socketId = r.require("socket_id");
            String channel = r.require("channel_name");
            String slug = Pattern.quote(r.school());
            if (!channel.matches("presence-schools-" + slug + "-messages|private-schools-" + slug + "-messages-\\d+")
                    || !channelCheck.test(r.account(), channel)) {
                throw new StubServer.ApiError(403, "Not allowed to subscribe to " + channel);
            }
            JsonObject reply = new JsonObject();
            String signed = socketId + ":" + channel;
            if (channel.startsWith("presence-")) {
                JsonObject user = store.accountView(r.account(), false);
                JsonObject info = new JsonObject();
                info.addProperty("name", str(user, "first_name") + " " + str(user, "last_name"));
                info.addProperty("profile_photo_url", str(user, "profile_photo_url"));
                JsonObject channelData = new JsonObject();
                channelData.addProperty("user_id", String.valueOf(r.userId()));
                channelData.add("user_info", info);
                reply.addProperty("channel_data", channelData.toString());
                signed += ":" + channelData;
            }
            reply.addProperty("auth", key + ":" + sign(signed));
            synchronized (this) {
                socketUsers.put(socketId, r.userId());
            }
            return reply;
        });
    }

    String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- server pushes and presence -------------------------------------------------------------

    /**
     * Sends event on channel to every subscribed socket, except those the auth endpoint signed for
     * exceptUserId (null: none). data is sent as is when a String, else as its JSON.
     */
    public synchronized void trigger(String channel, String event, Object data, Long exceptUserId) {
        String json = data instanceof String ? (String) data : StubServer.GSON.toJson(data);
        JsonObject record = new JsonObject();
        record.addProperty("channel", channel);
        record.addProperty("event", event);
        record.addProperty("data", json);
        pushed.add(record);
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            if (!e.getValue().channels.containsKey(channel)) continue;
            // Pusher's trigger API excludes at most one socket_id. This stub instead skips every
            // socket the auth endpoint signed for exceptUserId. A socket that was never authorized
            // has no entry in socketUsers and is never skipped.
            if (exceptUserId != null && exceptUserId.equals(socketUsers.get(e.getValue().socketId))) continue;
            send(e.getKey(), event, channel, json);
        }
    }

    /** The user ids present on a presence channel. */
    public synchronized Set<String> members(String channel) {
        return members(channel, null).keySet();
    }

    private Map<String, JsonElement> members(String channel, WebSocket except) {
        Map<String, JsonElement> members = new LinkedHashMap<>();
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            JsonObject data = e.getValue().channels.get(channel);
            if (e.getKey() != except && data != null) members.put(str(data, "user_id"), data.get("user_info"));
        }
        return members;
    }

    public int port() {
        return port;
    }

    // ---- WebSocket protocol ---------------------------------------------------------------------

    void listen() {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ws = new Server(new InetSocketAddress("127.0.0.1", port));
        ws.start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
        throw new IllegalStateException("realtime server did not start");
    }

    void close() {
        try {
            if (ws != null) ws.stop(500);
        } catch (InterruptedException ignored) {
        }
    }

    private static void send(WebSocket socket, String event, String channel, String data) {
        JsonObject m = new JsonObject();
        m.addProperty("event", event);
        if (channel != null) m.addProperty("channel", channel);
        m.addProperty("data", data);
        try {
            socket.send(m.toString());
        } catch (RuntimeException ignored) {
            // closed meanwhile
        }
    }

    private static String error(String message, int code) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        e.addProperty("code", code);
        return e.toString();
    }

    private synchronized void opened(WebSocket socket, String resource) {
        if (!resource.startsWith("/app/" + key + "?") && !resource.equals("/app/" + key)) {
            send(socket, "pusher:error", null, error("App key not known here", 4001));
            socket.close(4001, "App key not known");
            return;
        }
        Conn c = new Conn();
        c.socketId = (100000 + random.nextInt(900000)) + "." + (1000000 + random.nextInt(9000000));
        conns.put(socket, c);
        send(socket, "pusher:connection_established", null,
                "{\"socket_id\":\"" + c.socketId + "\",\"activity_timeout\":120}");
    }

    private synchronized void message(WebSocket socket, String text) {
        Conn c = conns.get(socket);
        if (c == null) return;
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        String event = str(m, "event");
        JsonElement raw = m.get("data");
        JsonObject data = raw == null || raw.isJsonNull() ? new JsonObject()
                : raw.isJsonObject() ? raw.getAsJsonObject() : parseObject(raw.getAsString());
        // The stub only answers the client's pusher:ping. It never sends a ping of its own and
        // never drops an idle socket after the announced activity_timeout. Pusher does both.
        if ("pusher:ping".equals(event)) {
            send(socket, "pusher:pong", null, "{}");
        } else if ("pusher:subscribe".equals(event)) {
            subscribe(socket, c, data);
        } else if ("pusher:unsubscribe".equals(event)) {
            unsubscribe(socket, c, str(data, "channel"));
        } else if (event != null && event.startsWith("client-")) {
            String channel = str(m, "channel");
            if (channel == null || !c.channels.containsKey(channel) || !channel.matches("(private|presence)-.*")) {
                send(socket, "pusher:error", null, error("Client event rejected", 4301));
                return;
            }
            if (c.channels.get(channel) != null) data.addProperty("user_id", str(c.channels.get(channel), "user_id"));
            String json = raw != null && raw.isJsonPrimitive() ? raw.getAsString() : String.valueOf(raw);
            for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
                if (e.getKey() != socket && e.getValue().channels.containsKey(channel)) send(e.getKey(), event, channel, json);
            }
        }
    }

    private void subscribe(WebSocket socket, Conn c, JsonObject data) {
        String channel = str(data, "channel");
        if (channel == null) return;
        JsonObject presence = null;
        if (channel.startsWith("private-") || channel.startsWith("presence-")) {
            String channelData = str(data, "channel_data");
            String expected = key + ":" + sign(c.socketId + ":" + channel + (channelData == null ? "" : ":" + channelData));
            if (!expected.equals(str(data, "auth"))) {
                send(socket, "pusher:error", null, error("Invalid signature for " + channel, 4009));
                return;
            }
            if (channel.startsWith("presence-")) {
                presence = channelData == null ? null : parseObject(channelData);
                if (presence == null || str(presence, "user_id") == null) {
                    send(socket, "pusher:error", null, error("Presence channel_data needs user_id", 4009));
                    return;
                }
            }
        }
        boolean wasMember = presence != null && members(channel, null).containsKey(str(presence, "user_id"));
        // Presence channels have no member cap here. Pusher limits a presence channel to 100
        // members.
        c.channels.put(channel, presence);
        String reply = "{}";
        if (presence != null) {
            Map<String, JsonElement> members = members(channel, null);
            JsonObject hash = new JsonObject();
            members.forEach(hash::add);
            JsonObject p = new JsonObject();
            p.add("ids", StubServer.GSON.toJsonTree(new ArrayList<>(members.keySet())));
            p.add("hash", hash);
            p.addProperty("count", members.size());
            JsonObject wrap = new JsonObject();
            wrap.add("presence", p);
            reply = wrap.toString();
        }
        send(socket, "pusher_internal:subscription_succeeded", channel, reply);
        if (presence != null && !wasMember) {
            for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
                if (e.getKey() != socket && e.getValue().channels.containsKey(channel)) {
                    send(e.getKey(), "pusher_internal:member_added", channel, presence.toString());
                }
            }
        }
    }

    private void unsubscribe(WebSocket socket, Conn c, String channel) {
        if (channel == null || !c.channels.containsKey(channel)) return;
        JsonObject presence = c.channels.remove(channel);
        if (presence == null || members(channel, null).containsKey(str(presence, "user_id"))) return;
        JsonObject gone = new JsonObject();
        gone.addProperty("user_id", str(presence, "user_id"));
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            if (e.getKey() != socket && e.getValue().channels.containsKey(channel)) {
                send(e.getKey(), "pusher_internal:member_removed", channel, gone.toString());
            }
        }
    }

    private synchronized void closed(WebSocket socket) {
        Conn c = conns.get(socket);
        if (c == null) return;
        for (String channel : new LinkedHashSet<>(c.channels.keySet())) unsubscribe(socket, c, channel);
        conns.remove(socket);
        socketUsers.remove(c.socketId);
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private final class Server extends WebSocketServer {
        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            opened(socket, handshake.getResourceDescriptor());
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            closed(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            try {
                message(socket, message);
            } catch (RuntimeException e) {
                send(socket, "pusher:error", null, error("Bad message: " + e, 4200));
            }
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            if (socket != null) closed(socket);
        }
    }
}
