// Stand-in for the app's announcements and activity-notification API (stubs/server): the school's
// announcements with each user's viewed state, the user's activity notifications and dismissing
// them, opened-push tracking, and their part of the inbox counts; computed from the
// "announcements", "notifications" and "opened_pushes" tables.
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static campus.stubserver.Store.str;

final class NotificationsApi {
    private static final int PAGE_SIZE = 20;

    private NotificationsApi() {
    }

    static void register(StubServer s) {
        Store db = s.store;

        // Newest first, paged by time: page_start is the starts_at of the previous page's last one.
        s.on("GET /v1/announcements", r -> {
            List<JsonObject> list = announcementsAt(db, r.school());
            List<JsonElement> page = new ArrayList<>();
            String cursor = null;
            for (JsonObject a : list) {
                if (r.param("page_start") != null && str(a, "starts_at").compareTo(r.param("page_start")) >= 0) continue;
                if (page.size() == PAGE_SIZE) break;
                page.add(announcementView(db, a, r.userId()));
                cursor = str(a, "starts_at");
            }
            boolean last = cursor == null || str(list.get(list.size() - 1), "starts_at").equals(cursor);
            return MessagesApi.timePage(page, cursor, list.size(), last);
        });

        // Reading one marks it viewed for the user; from_push counts opens from a push.
        s.on("GET /v1/announcements/{id}", r -> {
            JsonObject a = db.get("announcements", r.pathLong("id"));
            if (!announcementsAt(db, r.school()).contains(a)) throw new StubServer.ApiError(404, "announcements " + r.path("id") + " not found");
            addTo(a, "_viewed_by", r.userId());
            if (Boolean.parseBoolean(r.param("from_push"))) addTo(a, "_opened_from_push", r.userId());
            return announcementView(db, a, r.userId());
        });

        s.on("GET /v1/notifications", r -> {
            List<JsonObject> list = notificationsOf(db, r.userId());
            List<JsonElement> page = new ArrayList<>();
            String cursor = null;
            for (JsonObject n : list) {
                if (r.param("page_start") != null && str(n, "created_at").compareTo(r.param("page_start")) >= 0) continue;
                if (page.size() == PAGE_SIZE) break;
                page.add(notificationView(db, n));
                cursor = str(n, "created_at");
            }
            boolean last = cursor == null || str(list.get(list.size() - 1), "created_at").equals(cursor);
            return MessagesApi.timePage(page, cursor, list.size(), last);
        });

        // {"ids": [..]} dismisses those of the user's notifications; no ids dismisses all of them.
        s.on("PUT /v1/notifications/dismiss", r -> {
            JsonArray ids = r.body().has("ids") && r.body().get("ids").isJsonArray() ? r.body().getAsJsonArray("ids") : null;
            for (JsonObject n : notificationsOf(db, r.userId())) {
                if (ids == null || ids.contains(n.get("id"))) n.addProperty("dismissed", true);
            }
            return null;
        });

        s.on("POST /v1/push_tracking/opened", r -> {
            JsonObject open = new JsonObject();
            open.addProperty("user_id", r.userId());
            open.add("message", r.body().get("message"));
            open.add("data", r.body().get("data"));
            open.addProperty("created_at", Store.now());
            return db.insert("opened_pushes", open);
        });
    }

    /** Adds the activity and announcement counts to an inbox_info reply being built. */
    static void addInboxCounts(Store db, StubServer.Req r, JsonObject counts, JsonObject inbox) {
        int activity = 0;
        for (JsonObject n : notificationsOf(db, r.userId())) if (!n.get("dismissed").getAsBoolean()) activity++;
        int announcements = 0;
        List<JsonObject> list = announcementsAt(db, r.school());
        for (JsonObject a : list) {
            JsonObject v = announcementView(db, a, r.userId());
            if (!v.get("viewed").getAsBoolean() && !v.get("marked_read").getAsBoolean() && !v.get("expired").getAsBoolean()) announcements++;
        }
        counts.addProperty("activity", activity);
        counts.addProperty("announcements", announcements);
        counts.addProperty("total", (counts.has("total") ? counts.get("total").getAsInt() : 0) + activity + announcements);
        inbox.addProperty("has_announcements", !list.isEmpty());
    }

    /** The school's announcements that have started, newest first. */
    private static List<JsonObject> announcementsAt(Store db, String school) {
        List<JsonObject> list = new ArrayList<>();
        String now = Store.now();
        for (JsonObject a : db.table("announcements")) {
            if (school.equals(str(a, "school")) && str(a, "starts_at").compareTo(now) <= 0) list.add(a);
        }
        list.sort(Comparator.comparing((JsonObject a) -> str(a, "starts_at")).reversed());
        return list;
    }

    private static JsonObject announcementView(Store db, JsonObject a, long userId) {
        JsonObject v = Store.publicCopy(a);
        v.remove("school");
        v.remove("announcer_id");
        JsonObject announcer = a.has("announcer_id") ? db.find("users", a.get("announcer_id").getAsLong()) : null;
        if (announcer != null) v.add("announcer", db.accountView(announcer, false));
        v.addProperty("viewed", has(a, "_viewed_by", userId));
        v.addProperty("marked_read", has(a, "_read_by", userId));
        v.addProperty("expired", str(a, "ends_at") != null && str(a, "ends_at").compareTo(Store.now()) < 0);
        v.addProperty("has_button", str(a, "link") != null);
        return v;
    }

    /** The user's activity notifications, newest first. */
    private static List<JsonObject> notificationsOf(Store db, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : db.table("notifications")) if (n.get("user_id").getAsLong() == userId) list.add(n);
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "created_at")).reversed());
        return list;
    }

    private static JsonObject notificationView(Store db, JsonObject n) {
        JsonObject v = Store.publicCopy(n);
        v.remove("user_id");
        v.remove("creating_user_id");
        v.remove("post_id");
        JsonObject creator = db.find("users", n.get("creating_user_id").getAsLong());
        if (creator != null) v.add("creating_user", db.accountView(creator, false));
        JsonObject post = n.has("post_id") ? db.find("posts", n.get("post_id").getAsLong()) : null;
        if (post != null) {
            JsonObject p = new JsonObject();
            p.add("id", post.get("id"));
            p.add("body", post.get("body"));
            p.add("created_at", post.get("created_at"));
            JsonObject author = db.find("users", post.get("user_id").getAsLong());
            if (author != null) p.add("user", db.accountView(author, false));
            v.add("post", p);
        }
        return v;
    }

    private static boolean has(JsonObject o, String key, long userId) {
        if (o.has(key)) for (JsonElement id : o.getAsJsonArray(key)) if (id.getAsLong() == userId) return true;
        return false;
    }

    private static void addTo(JsonObject o, String key, long userId) {
        if (!o.has(key)) o.add(key, new JsonArray());
        if (!has(o, key, userId)) o.getAsJsonArray(key).add(userId);
    }
}
