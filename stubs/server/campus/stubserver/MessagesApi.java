// Stand-in for the app's messaging API (stubs/server): message threads, messages, sending,
// new conversations, thread updates (rename, mute, leave), members, deleting, typing statuses and
// the inbox counts, computed from the "message_threads" and "messages" tables. New messages and
// typing statuses are pushed on the thread's private channel through Realtime.
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static campus.stubserver.Store.str;

final class MessagesApi {
    private static final int PAGE_SIZE = 20;

    private MessagesApi() {
    }

    static void register(StubServer s) {
        Store db = s.store;

        s.on("GET /v4/student/message_threads", r -> {
            List<JsonObject> threads = new ArrayList<>();
            for (JsonObject t : db.table("message_threads")) {
                if (isMember(t, r.userId()) && !has(t, "_deleted_by", r.userId())) threads.add(t);
            }
            threads.sort(Comparator.comparing((JsonObject t) -> lastActivity(db, t)).reversed());
            List<JsonElement> page = new ArrayList<>();
            String cursor = null;
            for (JsonObject t : threads) {
                String at = lastActivity(db, t);
                if (r.param("page_start") != null && at.compareTo(r.param("page_start")) >= 0) continue;
                if (page.size() == PAGE_SIZE) break;
                page.add(threadView(db, t, r.userId()));
                cursor = at;
            }
            return timePage(page, cursor, threads.size(), isLast(threads, cursor, t -> lastActivity(db, t)));
        });

        s.on("GET /v4/student/messages", r -> {
            JsonObject thread = memberThread(db, r.require("message_thread_id"), r.userId());
            return messagesPage(db, thread, r);
        });

        // A private conversation looked up by the other user; before the first message there is no
        // thread yet, so an empty page carries a thread with id 0 naming that user.
        s.on("GET /v3/student/messages", r -> {
            JsonObject other = schoolAccount(db, r.require("participant_id"), r.school());
            JsonObject thread = privateThread(db, r.userId(), other.get("id").getAsLong());
            if (thread != null) return messagesPage(db, thread, r);
            JsonObject empty = timePage(new ArrayList<>(), null, 0, true);
            JsonObject view = new JsonObject();
            view.addProperty("id", 0);
            view.addProperty("participant_id", other.get("id").getAsLong());
            JsonArray participants = new JsonArray();
            participants.add(db.accountView(other, false));
            view.add("participants", participants);
            view.addProperty("participant_count", 1);
            empty.add("message_thread", view);
            return empty;
        });

        s.on("POST /v3/student/messages", r -> {
            JsonObject body = r.body();
            JsonObject message = body.has("message") ? body.getAsJsonObject("message") : new JsonObject();
            JsonObject thread;
            if (body.has("message_thread_id") && !body.get("message_thread_id").isJsonNull()) {
                thread = memberThread(db, body.get("message_thread_id").getAsString(), r.userId());
            } else {
                String recipient = str(message, "recipient_id");
                if (recipient == null && body.has("recipient_ids") && body.get("recipient_ids").isJsonArray()
                        && body.getAsJsonArray("recipient_ids").size() > 0) {
                    recipient = body.getAsJsonArray("recipient_ids").get(0).getAsString();
                }
                if (recipient == null) throw new StubServer.ApiError(422, "A recipient or message_thread_id is required");
                long other = schoolAccount(db, recipient, r.school()).get("id").getAsLong();
                thread = privateThread(db, r.userId(), other);
                if (thread == null) thread = newThread(db, r.school(), r.userId(), list(r.userId(), other), false);
            }
            if (hasLeft(thread, r.userId())) throw new StubServer.ApiError(403, "You left this conversation");
            return send(s, thread, r.userId(), message);
        });

        // A new conversation: one recipient is the private thread with them, more make a group.
        s.on("POST /v4/student/message_threads", r -> {
            JsonObject body = r.body();
            JsonObject message = body.has("message") ? body.getAsJsonObject("message") : new JsonObject();
            List<Long> members = list(r.userId());
            if (body.has("recipient_ids") && body.get("recipient_ids").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("recipient_ids")) {
                    long other = schoolAccount(db, id.getAsString(), r.school()).get("id").getAsLong();
                    if (!members.contains(other)) members.add(other);
                }
            }
            if (members.size() < 2) throw new StubServer.ApiError(422, "Choose at least one recipient");
            checkBody(message);
            JsonObject thread = members.size() == 2 ? privateThread(db, members.get(0), members.get(1)) : null;
            if (thread == null) thread = newThread(db, r.school(), r.userId(), members, members.size() > 2);
            send(s, thread, r.userId(), message);
            return threadView(db, thread, r.userId());
        });

        // The flags' params (muted, leave) and a new title.
        s.on("PUT /v4/student/message_threads/{id}", r -> {
            JsonObject thread = memberThread(db, r.path("id"), r.userId());
            String me = String.valueOf(r.userId());
            if (r.param("title") != null) {
                if (!thread.get("group").getAsBoolean()) throw new StubServer.ApiError(422, "Only group conversations have a title");
                String title = r.param("title").trim();
                if (title.isEmpty()) thread.add("title", JsonNull.INSTANCE);
                else thread.addProperty("title", title);
            }
            if (r.param("muted") != null) {
                set(thread, "_muted_by", r.userId(), Boolean.parseBoolean(r.param("muted")));
            }
            if (Boolean.parseBoolean(r.param("leave"))) {
                if (!thread.has("_left")) thread.add("_left", new JsonObject());
                thread.getAsJsonObject("_left").addProperty(me, Store.now());
            }
            return threadView(db, thread, r.userId());
        });

        s.on("PUT /v4/student/message_threads/{id}/add_users", r -> {
            JsonObject thread = memberThread(db, r.path("id"), r.userId());
            if (!thread.get("group").getAsBoolean()) throw new StubServer.ApiError(422, "Members can only be added to group conversations");
            for (String id : r.params("user_ids[]")) {
                long user = schoolAccount(db, id, r.school()).get("id").getAsLong();
                if (!isMember(thread, user)) thread.getAsJsonArray("_members").add(user);
                if (thread.has("_left")) thread.getAsJsonObject("_left").remove(String.valueOf(user));
            }
            return threadView(db, thread, r.userId());
        });

        // The owner removes anyone; others only themselves.
        s.on("PUT /v4/student/message_threads/{id}/remove_users", r -> {
            JsonObject thread = memberThread(db, r.path("id"), r.userId());
            if (!thread.get("group").getAsBoolean()) throw new StubServer.ApiError(422, "Members can only be removed from group conversations");
            for (String id : r.params("user_ids[]")) {
                long user = Long.parseLong(id);
                if (user != r.userId() && thread.get("owner_id").getAsLong() != r.userId()) {
                    throw new StubServer.ApiError(403, "Only the owner can remove members");
                }
                JsonArray members = thread.getAsJsonArray("_members");
                for (int i = members.size() - 1; i >= 0; i--) if (members.get(i).getAsLong() == user) members.remove(i);
            }
            return threadView(db, thread, r.userId());
        });

        // Deleting hides the threads from the user's list (a new message brings a thread back).
        s.on("DELETE /v3/student/message_threads/delete_all", r -> {
            for (String id : r.params("ids[]")) set(memberThread(db, id, r.userId()), "_deleted_by", r.userId(), true);
            List<JsonElement> left = new ArrayList<>();
            for (JsonObject t : db.table("message_threads")) {
                if (isMember(t, r.userId()) && !has(t, "_deleted_by", r.userId())) left.add(threadView(db, t, r.userId()));
            }
            return timePage(left, null, left.size(), true);
        });

        // Typing statuses, pushed to the thread's other members.
        s.on("POST /v3/statuses", r -> {
            if (!"messages".equals(r.param("kind"))) throw new StubServer.ApiError(422, "Unknown status kind");
            String event = r.require("event");
            if (!event.equals("started-typing") && !event.equals("stopped-typing")) {
                throw new StubServer.ApiError(422, "Unknown event " + event);
            }
            JsonObject thread = memberThread(db, r.require("thread_id"), r.userId());
            JsonObject data = new JsonObject();
            data.addProperty("user_id", r.userId());
            s.realtime.trigger(channel(r.school(), thread), event, data, r.userId());
            return null;
        });

        s.on("GET /v3/student/inbox/inbox_info", r -> {
            int unread = 0, threads = 0;
            for (JsonObject t : db.table("message_threads")) {
                if (!isMember(t, r.userId()) || has(t, "_deleted_by", r.userId())) continue;
                threads++;
                if ("new".equals(state(t, r.userId()))) unread++;
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("messages", unread);
            counts.addProperty("total", unread);
            JsonObject o = new JsonObject();
            o.add("unread_counts", counts);
            o.addProperty("has_messages", threads > 0);
            NotificationsApi.addInboxCounts(db, r, counts, o);
            return o;
        });

        // Only a thread's members may subscribe to its private channel.
        s.realtime.channelCheck = (account, channel) -> {
            if (!channel.startsWith("private-")) return true;
            JsonObject thread = db.find("message_threads", channel.substring(channel.lastIndexOf('-') + 1));
            return thread != null && isMember(thread, account.get("id").getAsLong());
        };
    }

    // ---- threads --------------------------------------------------------------------------------

    static String channel(String school, JsonObject thread) {
        return "private-schools-" + school + "-messages-" + str(thread, "id");
    }

    private static boolean isMember(JsonObject thread, long user) {
        for (JsonElement id : thread.getAsJsonArray("_members")) if (id.getAsLong() == user) return true;
        return false;
    }

    private static boolean has(JsonObject record, String key, long user) {
        if (!record.has(key)) return false;
        for (JsonElement id : record.getAsJsonArray(key)) if (id.getAsLong() == user) return true;
        return false;
    }

    /** Adds user to (or removes user from) the id list under key. */
    private static void set(JsonObject record, String key, long user, boolean on) {
        if (!record.has(key)) record.add(key, new JsonArray());
        JsonArray ids = record.getAsJsonArray(key);
        for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).getAsLong() == user) ids.remove(i);
        if (on) ids.add(user);
    }

    private static boolean hasLeft(JsonObject thread, long user) {
        return thread.has("_left") && thread.getAsJsonObject("_left").has(String.valueOf(user));
    }

    private static String state(JsonObject thread, long user) {
        JsonObject states = thread.has("_states") ? thread.getAsJsonObject("_states") : new JsonObject();
        return states.has(String.valueOf(user)) ? states.get(String.valueOf(user)).getAsString() : "read";
    }

    private static void setState(JsonObject thread, long user, String state) {
        if (!thread.has("_states")) thread.add("_states", new JsonObject());
        thread.getAsJsonObject("_states").addProperty(String.valueOf(user), state);
    }

    /** A thread of the user's school that the user belongs to; 404 otherwise. */
    private static JsonObject memberThread(Store db, String id, long user) {
        JsonObject thread = db.find("message_threads", id);
        if (thread == null || !isMember(thread, user)) throw new StubServer.ApiError(404, "message thread " + id + " not found");
        return thread;
    }

    static JsonObject privateThread(Store db, long a, long b) {
        for (JsonObject t : db.table("message_threads")) {
            if (!t.get("group").getAsBoolean() && isMember(t, a) && isMember(t, b)) return t;
        }
        return null;
    }

    private static JsonObject newThread(Store db, String school, long owner, List<Long> members, boolean group) {
        JsonObject t = new JsonObject();
        t.addProperty("school", school);
        t.addProperty("group", group);
        t.addProperty("owner_id", owner);
        t.add("title", JsonNull.INSTANCE);
        t.add("_members", StubServer.GSON.toJsonTree(members));
        t.addProperty("created_at", Store.now());
        return db.insert("message_threads", t);
    }

    private static JsonObject schoolAccount(Store db, String id, String school) {
        JsonObject account = db.find("users", id);
        if (account == null || !school.equals(str(account, "school"))) throw new StubServer.ApiError(404, "user " + id + " not found");
        return account;
    }

    private static List<JsonObject> messagesOf(Store db, JsonObject thread) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : db.table("messages")) {
            if (m.get("message_thread_id").getAsLong() == thread.get("id").getAsLong()) list.add(m);
        }
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "api_sent_at")).thenComparing(m -> m.get("id").getAsLong()));
        return list;
    }

    private static String lastActivity(Store db, JsonObject thread) {
        List<JsonObject> messages = messagesOf(db, thread);
        return messages.isEmpty() ? str(thread, "created_at") : str(messages.get(messages.size() - 1), "api_sent_at");
    }

    /** The thread as MessageThread reads it, for user: the others (as user sees them), the last message, user's state. */
    static JsonObject threadView(Store db, JsonObject thread, long user) {
        JsonObject v = new JsonObject();
        long id = thread.get("id").getAsLong();
        boolean group = thread.get("group").getAsBoolean();
        v.addProperty("id", id);
        v.add("title", thread.has("title") ? thread.get("title") : JsonNull.INSTANCE);
        JsonArray participants = new JsonArray();
        for (JsonElement member : thread.getAsJsonArray("_members")) {
            long m = member.getAsLong();
            if (m != user && !hasLeft(thread, m)) participants.add(DirectoryApi.userView(db, db.get("users", m), db.get("users", user)));
        }
        v.add("participants", participants);
        v.addProperty("participant_count", participants.size());
        if (group) {
            v.addProperty("group_thread_id", id);
            v.add("owner", DirectoryApi.userView(db, db.get("users", thread.get("owner_id").getAsLong()), db.get("users", user)));
        } else if (participants.size() > 0) {
            v.addProperty("participant_id", participants.get(0).getAsJsonObject().get("id").getAsLong());
        }
        List<JsonObject> messages = messagesOf(db, thread);
        if (!messages.isEmpty()) v.add("message", messageView(db, messages.get(messages.size() - 1)));
        v.addProperty("thread_state", state(thread, user));
        if (hasLeft(thread, user)) v.add("left_thread_at", thread.getAsJsonObject("_left").get(String.valueOf(user)));
        v.add("flags", flags(thread, user));
        return v;
    }

    private static JsonArray flags(JsonObject thread, long user) {
        JsonArray flags = new JsonArray();
        boolean muted = has(thread, "_muted_by", user);
        flags.add(flag(muted ? "Unmute" : "Mute", "muted", String.valueOf(!muted), null,
                muted ? "Notifications are on for this conversation." : "Notifications are off for this conversation.", false));
        if (thread.get("group").getAsBoolean() && !hasLeft(thread, user)) {
            flags.add(flag("Leave conversation", "leave", "true", "You will no longer get messages from this conversation.",
                    "You left the conversation.", true));
        }
        return flags;
    }

    private static JsonObject flag(String text, String param, String value, String alert, String toggle, boolean destructive) {
        JsonObject f = new JsonObject();
        f.addProperty("text", text);
        JsonObject params = new JsonObject();
        params.addProperty(param, value);
        f.add("params", params);
        if (alert != null) f.addProperty("alert_message", alert);
        f.addProperty("toggle_message", toggle);
        f.addProperty("destructive", destructive);
        return f;
    }

    // ---- messages -------------------------------------------------------------------------------

    static JsonObject messageView(Store db, JsonObject message) {
        JsonObject v = Store.publicCopy(message);
        v.add("user", db.accountView(db.get("users", message.get("sender_id").getAsLong()), false));
        return v;
    }

    private static void checkBody(JsonObject message) {
        String body = str(message, "body");
        if (body == null || body.trim().isEmpty()) throw new StubServer.ApiError(422, "The message is empty");
    }

    /** Stores the message, updates everyone's thread state and pushes it to the other members. */
    private static JsonObject send(StubServer s, JsonObject thread, long sender, JsonObject request) {
        checkBody(request);
        JsonObject m = new JsonObject();
        m.addProperty("message_thread_id", thread.get("id").getAsLong());
        m.addProperty("sender_id", sender);
        m.addProperty("body", str(request, "body"));
        if (str(request, "source") != null) m.addProperty("source", str(request, "source"));
        m.addProperty("api_sent_at", Store.now());
        s.store.insert("messages", m);
        for (JsonElement member : thread.getAsJsonArray("_members")) {
            long id = member.getAsLong();
            if (hasLeft(thread, id)) continue;
            setState(thread, id, id == sender ? "replied" : "new");
            set(thread, "_deleted_by", id, false);
        }
        JsonObject view = messageView(s.store, m);
        s.realtime.trigger(channel(str(thread, "school"), thread), "add-message", view, sender);
        return view;
    }

    /** One page of the thread's messages, newest page first, oldest first within it. Opening marks it read. */
    private static JsonObject messagesPage(Store db, JsonObject thread, StubServer.Req r) {
        List<JsonObject> all = messagesOf(db, thread);
        List<JsonObject> before = new ArrayList<>();
        for (JsonObject m : all) {
            if (r.param("page_start") == null || str(m, "api_sent_at").compareTo(r.param("page_start")) < 0) before.add(m);
        }
        List<JsonObject> page = before.subList(Math.max(0, before.size() - PAGE_SIZE), before.size());
        List<JsonElement> data = new ArrayList<>();
        for (JsonObject m : page) data.add(messageView(db, m));
        String cursor = page.isEmpty() ? null : str(page.get(0), "api_sent_at");
        if (r.param("page_start") == null && "new".equals(state(thread, r.userId()))) setState(thread, r.userId(), "read");
        JsonObject o = timePage(data, cursor, all.size(), page.size() == before.size());
        o.add("message_thread", threadView(db, thread, r.userId()));
        return o;
    }

    // ---- paging ---------------------------------------------------------------------------------

    /** A page as TimePagingList reads it: data, created_at (the cursor sent back as page_start), last_page. */
    static JsonObject timePage(List<JsonElement> data, String cursor, int total, boolean last) {
        JsonObject o = new JsonObject();
        JsonArray array = new JsonArray();
        data.forEach(array::add);
        o.add("data", array);
        o.addProperty("created_at", last ? null : cursor);
        o.addProperty("last_page", last);
        o.addProperty("total_count", total);
        return o;
    }

    private static boolean isLast(List<JsonObject> sorted, String cursor, java.util.function.Function<JsonObject, String> time) {
        return cursor == null || time.apply(sorted.get(sorted.size() - 1)).compareTo(cursor) >= 0;
    }

    private static List<Long> list(long... ids) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) list.add(id);
        return list;
    }
}
