// Stand-in for the app's roommate finder and study group API (stubs/server): roommate listings,
// the caller's roommate info and roommate choices, study group listings and requests to join,
// computed from the "roommate_listings", "roommate_choices", "roommate_settings",
// "study_group_listings" and "study_group_requests" tables (and "message_threads" for who can be
// messaged and who may be a roommate).
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Predicate;

import static campus.stubserver.Store.str;

final class ListingsApi {
    private static final int PAGE_SIZE = 20;
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** A listing lasts this long after it is posted or reposted. */
    private static final long LISTING_LIFETIME = 30 * DAY;
    /** Its owner is asked to repost once this little time is left. */
    private static final long EXPIRATION_WARNING = 3 * DAY;

    private ListingsApi() {
    }

    static void register(StubServer s) {
        Store db = s.store;
        // Seeded records carry their age in days; their dates are set from the current time.
        for (String table : new String[]{"roommate_listings", "study_group_listings"}) {
            for (JsonObject l : db.table(table)) {
                if (l.has("_age_days")) {
                    long created = System.currentTimeMillis() - l.get("_age_days").getAsLong() * DAY;
                    l.remove("_age_days");
                    l.addProperty("created_at", format(created));
                    if (table.equals("roommate_listings")) l.addProperty("expires_at", format(created + LISTING_LIFETIME));
                }
            }
        }

        // ---- roommates ------------------------------------------------------------------------

        s.on("GET /v3/student/roommate_listings/roommate_info", r -> roommateInfo(db, r));

        // Listed listings of the school, newest first, filtered by location (on_campus or
        // off_campus) and by the poster's gender; paged by created_at.
        s.on("GET /v3/student/roommate_listings", r -> {
            String location = r.param("location");
            String gender = r.param("gender");
            return timePage(db.table("roommate_listings"), r.param("page_start"), l -> {
                JsonObject owner = db.find("users", l.get("user_id").getAsLong());
                return r.school().equals(str(l, "school")) && isListed(db, l)
                        && (location == null || bool(l, location))
                        && (gender == null || gender.equalsIgnoreCase(str(owner, "gender")));
            }, l -> roommateListingView(db, l, r.account()));
        });

        s.on("GET /v3/student/roommate_listings/{id}", r -> roommateListingView(db, roommateListing(db, r), r.account()));

        s.on("POST /v3/student/roommate_listings", r -> {
            JsonObject body = inner(r.body(), "roommate_listing");
            if (ownRoommateListing(db, r.userId()) != null) throw new StubServer.ApiError(422, "You already have a roommate listing");
            JsonObject l = new JsonObject();
            l.addProperty("school", r.school());
            l.addProperty("user_id", r.userId());
            setRoommateListingFields(l, body);
            long now = System.currentTimeMillis();
            l.addProperty("created_at", format(now));
            l.addProperty("expires_at", format(now + LISTING_LIFETIME));
            return roommateListingView(db, db.insert("roommate_listings", l), r.account());
        });

        // Edits the owner's listing; deleted_by removes it, repost lists it again for a new
        // lifetime and drops the roommate choice made on it.
        s.on("PUT /v3/student/roommate_listings/{id}", r -> {
            JsonObject l = roommateListing(db, r);
            if (l.get("user_id").getAsLong() != r.userId()) throw new StubServer.ApiError(404, "Not your listing");
            JsonObject body = inner(r.body(), "roommate_listing");
            if (body.has("deleted_by")) {
                l.addProperty("_deleted", true);
            } else if (body.has("repost") && body.get("repost").getAsBoolean()) {
                long now = System.currentTimeMillis();
                l.addProperty("created_at", format(now));
                l.addProperty("expires_at", format(now + LISTING_LIFETIME));
                l.remove("roommate_choice_id");
            } else {
                setRoommateListingFields(l, body);
            }
            return roommateListingView(db, l, r.account());
        });

        // "I found a roommate": a choice not yet naming the roommate, tied to the caller's listing.
        s.on("POST /v3/student/roommate_choices", r -> {
            JsonObject choice = new JsonObject();
            choice.addProperty("user_id", r.userId());
            choice.addProperty("view", r.param("view"));
            db.insert("roommate_choices", choice);
            JsonObject listing = ownRoommateListing(db, r.userId());
            if (listing != null) listing.add("roommate_choice_id", choice.get("id"));
            return choiceView(choice);
        });

        // Names the roommate (roommate_id and source, as the potential roommates gave them).
        s.on("PUT /v3/student/roommate_choices/{id}", r -> {
            JsonObject choice = db.get("roommate_choices", r.pathLong("id"));
            if (choice.get("user_id").getAsLong() != r.userId()) throw new StubServer.ApiError(404, "Not your choice");
            choice.addProperty("source", r.require("source"));
            if (r.param("roommate_id") != null) choice.addProperty("roommate_user_id", Long.parseLong(r.param("roommate_id")));
            return choiceView(choice);
        });

        // ---- study groups ---------------------------------------------------------------------

        s.on("GET /v3/student/study_group_listings", r -> {
            JsonObject page = timePage(db.table("study_group_listings"), r.param("page_start"),
                    l -> r.school().equals(str(l, "school")) && !bool(l, "_deleted"),
                    l -> studyGroupListingView(db, l, r.account()));
            page.addProperty("has_listing", !myStudyGroupListings(db, r).isEmpty());
            return page;
        });

        s.on("GET /v3/student/study_group_listings/my_listings", r -> {
            JsonArray mine = new JsonArray();
            for (JsonObject l : myStudyGroupListings(db, r)) mine.add(studyGroupListingView(db, l, r.account()));
            return mine;
        });

        s.on("GET /v3/student/study_group_listings/{id}", r -> studyGroupListingView(db, studyGroupListing(db, r, r.pathLong("id")), r.account()));

        s.on("POST /v3/student/study_group_listings", r -> {
            JsonObject body = inner(r.body(), "study_group_listing");
            JsonObject l = new JsonObject();
            l.addProperty("school", r.school());
            l.addProperty("user_id", r.userId());
            setStudyGroupListingFields(l, body);
            l.addProperty("created_at", format(System.currentTimeMillis()));
            return studyGroupListingView(db, db.insert("study_group_listings", l), r.account());
        });

        s.on("PUT /v3/student/study_group_listings/{id}", r -> {
            JsonObject l = studyGroupListing(db, r, r.pathLong("id"));
            if (l.get("user_id").getAsLong() != r.userId()) throw new StubServer.ApiError(404, "Not your listing");
            JsonObject body = inner(r.body(), "study_group_listing");
            if (bool(body, "delete")) {
                l.addProperty("_deleted", true);
            } else {
                setStudyGroupListingFields(l, body);
            }
            return studyGroupListingView(db, l, r.account());
        });

        // The pending requests to join one of the caller's listings.
        s.on("GET /v3/student/study_group_requests", r -> {
            JsonObject l = studyGroupListing(db, r, Long.parseLong(r.require("study_group_listing_id")));
            if (l.get("user_id").getAsLong() != r.userId()) throw new StubServer.ApiError(404, "Not your listing");
            JsonArray list = new JsonArray();
            for (JsonObject q : db.table("study_group_requests")) {
                if (q.get("study_group_listing_id").getAsLong() == l.get("id").getAsLong() && "pending".equals(str(q, "state"))) {
                    list.add(requestView(db, q));
                }
            }
            return list;
        });

        s.on("POST /v3/student/study_group_requests", r -> {
            JsonObject body = inner(r.body(), "study_group_request");
            if (!body.has("study_group_listing_id")) throw new StubServer.ApiError(422, "study_group_listing_id is required");
            JsonObject l = studyGroupListing(db, r, body.get("study_group_listing_id").getAsLong());
            if (l.get("user_id").getAsLong() == r.userId()) throw new StubServer.ApiError(422, "This is your own study group");
            if (request(db, l, r.userId()) != null) throw new StubServer.ApiError(422, "You already asked to join");
            JsonObject q = new JsonObject();
            q.add("study_group_listing_id", l.get("id"));
            q.addProperty("user_id", r.userId());
            q.addProperty("state", "pending");
            return requestView(db, db.insert("study_group_requests", q));
        });

        // The listing's owner approves (or denies) a request.
        s.on("PUT /v3/student/study_group_requests/{id}", r -> {
            JsonObject q = db.get("study_group_requests", r.pathLong("id"));
            JsonObject l = studyGroupListing(db, r, q.get("study_group_listing_id").getAsLong());
            if (l.get("user_id").getAsLong() != r.userId()) throw new StubServer.ApiError(404, "Not your listing");
            String state = str(inner(r.body(), "study_group_request"), "state");
            if (!"approved".equals(state) && !"denied".equals(state)) throw new StubServer.ApiError(422, "state must be approved or denied");
            q.addProperty("state", state);
            return requestView(db, q);
        });
    }

    // ---- roommates ------------------------------------------------------------------------------

    private static JsonObject roommateInfo(Store db, StubServer.Req r) {
        JsonObject school = db.get("schools", r.school());
        JsonObject settings = db.find("roommate_settings", r.school());
        JsonObject info = new JsonObject();
        boolean active = false;
        if (school.has("features")) {
            for (JsonElement f : school.getAsJsonArray("features")) {
                active |= "roommate_finder".equals(str(f.getAsJsonObject(), "feature")) && bool(f.getAsJsonObject(), "enabled");
            }
        }
        info.addProperty("feature_state", active ? "active" : "inactive");
        info.addProperty("inactive_message", "The roommate finder is not open at " + str(school, "name") + " yet.");
        info.addProperty("location", settings == null ? "both_on_and_off_campus" : str(settings, "location"));
        boolean hasInstructions = settings != null && settings.has("housing_instructions");
        info.addProperty("has_housing_instructions", hasInstructions);
        if (hasInstructions) info.add("housing_instructions", settings.get("housing_instructions").deepCopy());
        JsonObject listing = ownRoommateListing(db, r.userId());
        info.addProperty("has_listing", listing != null);
        if (listing != null) info.add("roommate_listing", roommateListingView(db, listing, r.account()));
        long choiceId = 0;
        for (JsonObject c : db.table("roommate_choices")) {
            if (c.get("user_id").getAsLong() == r.userId()) choiceId = c.get("id").getAsLong();
        }
        info.addProperty("roommate_choice_id", choiceId);
        info.add("potential_roommates", potentialRoommates(db, r.account()));
        return info;
    }

    /**
     * The state of the feed's roommate finder card (FeedApi fills it in): find a roommate without
     * a listing, asked whether one was found while listed, then choosing them, then done.
     */
    static String roommateCardState(Store db, JsonObject account) {
        JsonObject listing = ownRoommateListing(db, account.get("id").getAsLong());
        if (listing == null) return "tap_to_find_roommate";
        String state = bannerState(db, listing);
        return state.equals("close_loop") || state.equals("completed") ? state : "ask";
    }

    /** The students the caller has a private conversation with, then "someone else". */
    private static JsonArray potentialRoommates(Store db, JsonObject account) {
        JsonArray list = new JsonArray();
        long me = account.get("id").getAsLong();
        for (JsonObject t : db.table("message_threads")) {
            if (bool(t, "group") || !members(t).contains(me)) continue;
            for (long other : members(t)) {
                JsonObject user = db.find("users", other);
                if (other == me || user == null) continue;
                JsonObject v = db.accountView(user, false);
                JsonObject p = new JsonObject();
                p.addProperty("roommate_id", other);
                p.addProperty("source", "message_thread");
                p.addProperty("name", str(v, "first_name") + " " + str(v, "last_name"));
                list.add(p);
            }
        }
        JsonObject other = new JsonObject();
        other.addProperty("source", "other");
        other.addProperty("name", "Someone else");
        list.add(other);
        return list;
    }

    private static JsonObject roommateListing(Store db, StubServer.Req r) {
        JsonObject l = db.get("roommate_listings", r.pathLong("id"));
        if (bool(l, "_deleted") || !r.school().equals(str(l, "school"))) throw new StubServer.ApiError(404, "roommate_listings " + r.path("id") + " not found");
        return l;
    }

    private static JsonObject ownRoommateListing(Store db, long userId) {
        for (JsonObject l : db.table("roommate_listings")) {
            if (l.get("user_id").getAsLong() == userId && !bool(l, "_deleted")) return l;
        }
        return null;
    }

    /** Shown in the finder: not expired, and its owner has not reported finding a roommate. */
    private static boolean isListed(Store db, JsonObject l) {
        return !bool(l, "_deleted") && !l.has("roommate_choice_id") && time(str(l, "expires_at")) > System.currentTimeMillis();
    }

    private static String bannerState(Store db, JsonObject l) {
        if (l.has("roommate_choice_id")) {
            JsonObject choice = db.find("roommate_choices", l.get("roommate_choice_id").getAsLong());
            if (choice != null) return choice.has("source") ? "completed" : "close_loop";
        }
        long left = time(str(l, "expires_at")) - System.currentTimeMillis();
        return left < EXPIRATION_WARNING ? "expiration" : "listed";
    }

    private static void setRoommateListingFields(JsonObject l, JsonObject body) {
        for (String k : new String[]{"on_campus", "off_campus", "description", "location"}) {
            if (body.has(k)) l.add(k, body.get(k));
        }
        if (!bool(l, "on_campus") && !bool(l, "off_campus")) throw new StubServer.ApiError(422, "Choose on or off campus");
        if (str(l, "description") == null || str(l, "description").trim().isEmpty()) throw new StubServer.ApiError(422, "description is required");
    }

    private static JsonObject roommateListingView(Store db, JsonObject l, JsonObject viewer) {
        JsonObject v = listingView(db, l, viewer);
        v.addProperty("on_campus", bool(l, "on_campus"));
        v.addProperty("off_campus", bool(l, "off_campus"));
        if (l.has("location")) v.add("location", l.get("location"));
        JsonArray locations = new JsonArray();
        if (bool(l, "on_campus")) locations.add("On campus");
        if (bool(l, "off_campus")) locations.add(str(l, "location") == null || str(l, "location").isEmpty()
                ? "Off campus" : "Off campus (" + str(l, "location") + ")");
        v.add("locations", locations);
        v.add("expires_at", l.get("expires_at"));
        v.addProperty("expired", time(str(l, "expires_at")) <= System.currentTimeMillis());
        v.addProperty("banner_state", bannerState(db, l));
        v.addProperty("roommate_choice_id", l.has("roommate_choice_id") ? l.get("roommate_choice_id").getAsLong() : 0);
        return v;
    }

    private static JsonObject choiceView(JsonObject choice) {
        JsonObject v = Store.publicCopy(choice);
        v.remove("view");
        return v;
    }

    // ---- study groups ---------------------------------------------------------------------------

    private static JsonObject studyGroupListing(Store db, StubServer.Req r, long id) {
        JsonObject l = db.get("study_group_listings", id);
        if (bool(l, "_deleted") || !r.school().equals(str(l, "school"))) throw new StubServer.ApiError(404, "study_group_listings " + id + " not found");
        return l;
    }

    private static List<JsonObject> myStudyGroupListings(Store db, StubServer.Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject l : db.table("study_group_listings")) {
            if (l.get("user_id").getAsLong() == r.userId() && !bool(l, "_deleted")) mine.add(l);
        }
        mine.sort(Comparator.comparing((JsonObject l) -> str(l, "created_at")).reversed());
        return mine;
    }

    private static void setStudyGroupListingFields(JsonObject l, JsonObject body) {
        for (String k : new String[]{"course", "description"}) {
            if (body.has(k)) l.add(k, body.get(k));
        }
        if (str(l, "course") == null || str(l, "course").trim().isEmpty()) throw new StubServer.ApiError(422, "course is required");
    }

    private static JsonObject request(Store db, JsonObject listing, long userId) {
        for (JsonObject q : db.table("study_group_requests")) {
            if (q.get("study_group_listing_id").getAsLong() == listing.get("id").getAsLong()
                    && q.get("user_id").getAsLong() == userId) return q;
        }
        return null;
    }

    private static JsonObject studyGroupListingView(Store db, JsonObject l, JsonObject viewer) {
        JsonObject v = listingView(db, l, viewer);
        v.add("course", l.get("course"));
        JsonObject mine = request(db, l, viewer.get("id").getAsLong());
        if (mine != null) v.add("request_state", mine.get("state"));
        int pending = 0;
        if (l.get("user_id").getAsLong() == viewer.get("id").getAsLong()) {
            for (JsonObject q : db.table("study_group_requests")) {
                if (q.get("study_group_listing_id").getAsLong() == l.get("id").getAsLong() && "pending".equals(str(q, "state"))) pending++;
            }
        }
        v.addProperty("request_count", pending);
        return v;
    }

    private static JsonObject requestView(Store db, JsonObject q) {
        JsonObject v = Store.publicCopy(q);
        v.add("user", db.accountView(db.get("users", q.get("user_id").getAsLong()), false));
        return v;
    }

    // ---- shared ---------------------------------------------------------------------------------

    /** What both kinds of listing show of their poster, and whether the viewer can message them. */
    private static JsonObject listingView(Store db, JsonObject l, JsonObject viewer) {
        JsonObject owner = db.get("users", l.get("user_id").getAsLong());
        JsonObject user = db.accountView(owner, false);
        JsonObject v = new JsonObject();
        v.add("id", l.get("id"));
        v.add("user", user);
        if (l.has("description")) v.add("description", l.get("description"));
        for (String k : new String[]{"about", "hometown", "first_name"}) {
            if (user.has(k)) v.add(k, user.get(k));
        }
        if (user.has("class_year")) v.add("class_year", user.getAsJsonObject("class_year").get("title"));
        JsonArray majors = new JsonArray();
        if (user.has("majors")) for (JsonElement m : user.getAsJsonArray("majors")) majors.add(m.getAsJsonObject().get("title"));
        v.add("majors", majors);
        v.add("created_at", l.get("created_at"));
        long me = viewer.get("id").getAsLong();
        long ownerId = owner.get("id").getAsLong();
        v.addProperty("can_message", me != ownerId && (!owner.has("can_message") || bool(owner, "can_message")));
        long thread = 0;
        for (JsonObject t : db.table("message_threads")) {
            if (!bool(t, "group") && members(t).contains(me) && members(t).contains(ownerId) && me != ownerId) thread = t.get("id").getAsLong();
        }
        v.addProperty("message_thread_id", thread);
        v.addProperty("has_message_thread", thread != 0);
        return v;
    }

    /** Newest first; page_start is the created_at of the last listing of the previous page. */
    private static JsonObject timePage(List<JsonObject> table, String pageStart, Predicate<JsonObject> keep,
                                       java.util.function.Function<JsonObject, JsonObject> view) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject l : table) if (keep.test(l)) all.add(l);
        all.sort(Comparator.comparing((JsonObject l) -> str(l, "created_at")).reversed());
        JsonArray data = new JsonArray();
        String cursor = null;
        int remaining = 0;
        for (JsonObject l : all) {
            if (pageStart != null && str(l, "created_at").compareTo(pageStart) >= 0) continue;
            if (data.size() == PAGE_SIZE) {
                remaining++;
                continue;
            }
            data.add(view.apply(l));
            cursor = str(l, "created_at");
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("created_at", cursor);
        o.addProperty("last_page", remaining == 0);
        o.addProperty("total_count", all.size());
        return o;
    }

    private static JsonObject inner(JsonObject body, String name) {
        return body.has(name) && body.get(name).isJsonObject() ? body.getAsJsonObject(name) : body;
    }

    private static List<Long> members(JsonObject thread) {
        List<Long> ids = new ArrayList<>();
        if (thread.has("_members")) for (JsonElement e : thread.getAsJsonArray("_members")) ids.add(e.getAsLong());
        return ids;
    }

    private static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static long time(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
