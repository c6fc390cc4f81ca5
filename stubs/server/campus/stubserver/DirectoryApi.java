// Stand-in for the app's own REST API (stubs/server): the student directory and profiles. A user
// as another user sees it (favourite, blocked, wall post, listing, search subtitle), the filters
// and "students like you" counts of /v1/users/search (PublicApi's route calls in here), favourite
// and block, the profile edit of PUT /v1/users/{id} (AccountApi's route hands it here) and the
// uploaded profile and cover photos.
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static campus.stubserver.Store.str;

final class DirectoryApi {
    /** Hometowns closer than this count as the same place for a hometown filter. */
    static final double HOMETOWN_RADIUS_KM = 50;
    private static final String[] COMMUNITY_KINDS = {"residences", "campus", "class_year", "orientation_group"};

    private DirectoryApi() {
    }

    static void register(StubServer s) {
        Store db = s.store;

        s.on("PUT /v1/users/{id}/favorite", r -> mark(r, otherUser(db, r.path("id"), r), "_favorite_ids", true));
        s.on("DELETE /v1/users/{id}/favorite", r -> mark(r, otherUser(db, r.path("id"), r), "_favorite_ids", false));

        s.on("POST /v3/student/blocked_users", r -> mark(r, otherUser(db, r.require("user_id"), r), "_blocked_ids", true));
        s.on("DELETE /v3/student/blocked_users/unblock", r -> mark(r, otherUser(db, r.require("user_id"), r), "_blocked_ids", false));

        // Photos sent with a profile edit, e.g. /api/v1/users/101/photos/profile_photo?v=2.
        s.onPublic("GET /v1/users/{id}/photos/{kind}", r -> {
            JsonObject photo = db.get("user_photos", r.path("id") + "/" + r.path("kind"));
            return Base64.getDecoder().decode(str(photo, "_data"));
        });
    }

    /** A student of the caller's school other than the caller. */
    private static JsonObject otherUser(Store db, String id, StubServer.Req r) {
        JsonObject user = db.find("users", id);
        if (user == null || !r.school().equals(str(user, "school"))) throw new StubServer.ApiError(404, "users " + id + " not found");
        if (user == r.account()) throw new StubServer.ApiError(422, "That is you");
        return user;
    }

    /** Adds or removes the user's id in one of the caller's id lists; answers the user as seen now. */
    private static JsonObject mark(StubServer.Req r, JsonObject user, String list, boolean on) {
        JsonObject me = r.account();
        if (!me.has(list)) me.add(list, new JsonArray());
        JsonArray ids = me.getAsJsonArray(list);
        ids.remove(user.get("id"));
        if (on) ids.add(user.get("id"));
        return null;
    }

    private static boolean listed(JsonObject account, String list, JsonElement id) {
        return account.has(list) && account.getAsJsonArray(list).contains(id);
    }

    // ---- a user as the viewer sees it -----------------------------------------------------------

    /**
     * Store.accountView plus what depends on the viewer (is_favorite, blocked, can_message; for
     * administrators e-mail and data tags), the newest post on the user's wall, the roommate
     * listing and the subtitle of a search row.
     */
    static JsonObject userView(Store db, JsonObject account, JsonObject viewer) {
        boolean self = account == viewer;
        JsonObject v = db.accountView(account, self);
        JsonElement id = account.get("id");
        boolean blocked = listed(viewer, "_blocked_ids", id);
        v.addProperty("is_favorite", listed(viewer, "_favorite_ids", id));
        v.addProperty("blocked", blocked);
        v.addProperty("can_message", !self && !blocked && !listed(account, "_blocked_ids", viewer.get("id"))
                && (!account.has("can_message") || account.get("can_message").getAsBoolean()));
        JsonObject thread = self ? null : MessagesApi.privateThread(db, viewer.get("id").getAsLong(), id.getAsLong());
        v.addProperty("has_message_thread", thread != null);
        if (thread != null) v.addProperty("message_thread_id", thread.get("id").getAsLong());

        JsonObject newest = null;
        for (JsonObject p : db.table("posts")) {
            boolean onWall = p.has("_wall_user_id") ? p.get("_wall_user_id").equals(id)
                    : !p.has("_post_id") && p.get("user_id").equals(id);
            if (onWall && (newest == null || str(p, "created_at").compareTo(str(newest, "created_at")) > 0)) newest = p;
        }
        if (newest != null) v.add("most_recent_post", FeedApi.postView(db, newest, viewer.get("id").getAsLong()));

        for (JsonObject l : db.table("roommate_listings")) {
            if (l.get("user_id").equals(id) && !(l.has("_deleted") && l.get("_deleted").getAsBoolean())) {
                v.addProperty("has_listing", true);
                v.add("listing_id", l.get("id"));
                v.add("listing_description", l.get("description"));
            }
        }

        // Administrators see a student's contact details and data tags.
        if (!self && viewer.has("is_administrator") && viewer.get("is_administrator").getAsBoolean()) {
            if (account.has("email")) v.add("email", account.get("email"));
            JsonArray tags = new JsonArray();
            for (String[] tag : new String[][]{{"Gender", "gender"}, {"Hometown", "hometown"}, {"Residence hall", "residence"}, {"Class year", "class_year"}}) {
                JsonElement value = v.get(tag[1]);
                if (value == null) continue;
                JsonObject t = new JsonObject();
                t.addProperty("title", tag[0]);
                t.addProperty("value", value.isJsonObject() ? str(value.getAsJsonObject(), "title") : value.getAsString());
                tags.add(t);
            }
            v.add("user_tags", tags);
        }

        List<String> subtitle = new ArrayList<>(), majors = new ArrayList<>();
        if (v.has("majors")) for (JsonElement m : v.getAsJsonArray("majors")) majors.add(str(m.getAsJsonObject(), "title"));
        if (!majors.isEmpty()) subtitle.add(String.join(", ", majors));
        if (v.has("class_year")) subtitle.add(str(v.getAsJsonObject("class_year"), "title"));
        if (subtitle.isEmpty() && v.has("title")) subtitle.add(str(v, "title"));
        v.addProperty("search_subtitle", String.join(" \u00b7 ", subtitle));
        return v;
    }

    // ---- search ---------------------------------------------------------------------------------

    /** hometown[lat] and hometown[long] given: the account's hometown lies within the radius. */
    static boolean matchesHometown(StubServer.Req r, JsonObject account) {
        String lat = r.param("hometown[lat]"), lng = r.param("hometown[long]");
        if (lat == null || lng == null) return true;
        if (str(account, "hometown_lat") == null || str(account, "hometown_long") == null) return false;
        try {
            return distanceKm(Double.parseDouble(lat), Double.parseDouble(lng),
                    Double.parseDouble(str(account, "hometown_lat")), Double.parseDouble(str(account, "hometown_long"))) <= HOMETOWN_RADIUS_KM;
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(422, "hometown[lat] and hometown[long] must be numbers");
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * "multiple": one answer per category sent (major, residences, campus, class_year,
     * orientation_group by community id, hometown by coordinates), each the first four other
     * students in it and their total_count.
     */
    static JsonObject similarStudents(Store db, StubServer.Req r) {
        JsonObject o = new JsonObject();
        for (String category : new String[]{"major", "residences", "campus", "class_year", "orientation_group", "hometown"}) {
            boolean hometown = category.equals("hometown");
            if (r.param(hometown ? "hometown[lat]" : category) == null) continue;
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject a : db.accountsAt(r.school())) {
                if (a == r.account() || (a.has("disabled") && a.get("disabled").getAsBoolean())) continue;
                if (hometown ? matchesHometown(r, a) : inCommunity(a, category, r.param(category))) found.add(userView(db, a, r.account()));
            }
            o.add(category, StubServer.page(found, null, 4));
        }
        return o;
    }

    /** The account's community of that kind (any of its majors) has the id. */
    static boolean inCommunity(JsonObject account, String kind, String id) {
        JsonElement have = account.get(kind.equals("major") ? "majors" : kind.equals("residences") ? "residence" : kind);
        if (have == null) return false;
        if (!have.isJsonArray()) return have.getAsString().equals(id);
        for (JsonElement e : have.getAsJsonArray()) if (e.getAsString().equals(id)) return true;
        return false;
    }

    // ---- profile edit ---------------------------------------------------------------------------

    /**
     * The multipart profile edit of EditProfileRequestBody: user_details, social_networks,
     * communities, staff_profile, user (gender) as JSON parts, optional photo files. Only one's
     * own profile; answers the saved profile.
     */
    static JsonObject editProfile(StubServer s, StubServer.Req r) throws Exception {
        Store db = s.store;
        JsonObject me = r.account();
        if (r.pathLong("id") != r.userId()) throw new StubServer.ApiError(403, "You can only edit your own profile");
        if (r.param("profile_edit") == null) throw new StubServer.ApiError(422, "Nothing to update");

        JsonObject details = part(r, "user_details");
        if (details.has("about")) set(me, "about", details.get("about"));
        if (details.has("hometown")) {
            set(me, "hometown", details.get("hometown"));
            set(me, "hometown_lat", details.get("lat"));
            set(me, "hometown_long", details.get("long"));
        }

        if (r.param("social_networks") != null) {
            for (JsonElement e : JsonParser.parseString(r.param("social_networks")).getAsJsonArray()) {
                JsonObject network = e.getAsJsonObject();
                set(me, str(network, "kind") + "_username", network.get("username"));
            }
        }

        JsonObject communities = part(r, "communities");
        if (communities.has("major") || communities.has("major2") || communities.has("major3")) {
            JsonArray majors = new JsonArray();
            for (String slot : new String[]{"major", "major2", "major3"}) {
                long id = communities.has(slot) ? communities.get(slot).getAsLong() : 0;
                if (id != 0 && !majors.contains(new JsonPrimitive(id))) majors.add(community(db, r, "major", id));
            }
            me.add("majors", majors);
        }
        for (String kind : COMMUNITY_KINDS) {
            if (!communities.has(kind)) continue;
            long id = communities.get(kind).getAsLong();
            String field = kind.equals("residences") ? "residence" : kind;
            if (id == 0) me.remove(field);
            else me.addProperty(field, community(db, r, kind, id));
        }

        JsonObject staff = part(r, "staff_profile");
        if (staff.size() > 0 && me.has("has_staff_profile") && me.get("has_staff_profile").getAsBoolean()) {
            for (String k : new String[]{"display_name", "office_location", "email", "phone"}) set(me, k, staff.get(k));
            set(me, "title", staff.get("title_department"));
        }

        String gender = str(part(r, "user"), "gender");
        if (gender != null) {
            String known = null;
            for (JsonObject g : db.table("genders")) if (gender.equalsIgnoreCase(str(g, "name"))) known = str(g, "name");
            if (known == null) throw new StubServer.ApiError(422, "Unknown gender " + gender);
            me.addProperty("gender", known);
        }

        for (String kind : new String[]{"profile_photo", "cover_photo"}) {
            byte[] photo = r.files.get(kind + "_file");
            if (photo == null) continue;
            if (ImageIO.read(new ByteArrayInputStream(photo)) == null) throw new StubServer.ApiError(422, "The photo is not an image");
            String key = r.userId() + "/" + kind;
            JsonObject stored = db.find("user_photos", key);
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("id", key);
                db.table("user_photos").add(stored);
            }
            stored.addProperty("_data", Base64.getEncoder().encodeToString(photo));
            // A new address for each upload, so no cache keeps showing the old photo.
            me.addProperty("_" + kind + "_uploads", me.has("_" + kind + "_uploads") ? me.get("_" + kind + "_uploads").getAsInt() + 1 : 1);
            me.addProperty(kind + "_url", s.baseUrl() + "/api/v1/users/" + key.replace("/", "/photos/") + "?v=" + me.get("_" + kind + "_uploads").getAsInt());
        }
        return userView(db, me, me);
    }

    /** A JSON object part ({} when absent). */
    private static JsonObject part(StubServer.Req r, String name) {
        String text = r.param(name);
        if (text == null) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Sets a text field; null or empty text removes it. */
    private static void set(JsonObject account, String field, JsonElement value) {
        if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) account.remove(field);
        else account.addProperty(field, value.getAsString().trim());
    }

    private static long community(Store db, StubServer.Req r, String kind, long id) {
        JsonObject c = db.find("communities", id);
        if (c == null || !r.school().equals(str(c, "school")) || !kind.equals(str(c, "category"))) {
            throw new StubServer.ApiError(422, "No " + kind.toLowerCase(Locale.US) + " " + id + " at this school");
        }
        return id;
    }
}
