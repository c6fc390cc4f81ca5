// Stand-in for the app's own REST API (stubs/server): the public endpoints of PublicSchoolsApi
// (sign-in, schools, registration, terms, info, feedback) and the simple user, community and
// gender lookups of PrivateSchoolsApi, computed from the Store.
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static campus.stubserver.Store.str;

final class PublicApi {
    private PublicApi() {
    }

    static void register(StubServer s) {
        Store db = s.store;

        s.onPublic("GET /v1/info", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("latest_android_app_version", db.config("latest_android_app_version"));
            return o;
        });

        s.onPublic("GET /v1/schools", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject school : db.table("schools")) list.add(db.schoolView(str(school, "id")));
            return list;
        });

        s.onPublic("GET /v1/schools/{id}", r -> db.schoolView(r.path("id")));

        // Facebook sign-in: the access token names one of the seeded (or registered) people.
        s.onPublic("POST /v1/users/authorize", r -> {
            JsonObject person = db.personByToken(r.require("access_token"));
            if (person == null) throw new StubServer.ApiError(401, "Invalid Facebook access token");
            return db.personView(person);
        });

        // Registration, step 1: "mails" a link holding a verification key (see verificationLink).
        s.onPublic("POST /v1/verify", r -> {
            String email = r.require("email").trim().toLowerCase(Locale.US);
            JsonObject school = db.get("schools", r.require("school"));
            String domain = str(school, "_email_domain");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                    || (domain != null && !email.endsWith("@" + domain) && !email.endsWith("." + domain))) {
                throw new StubServer.ApiError(422, "Please use your " + str(school, "name") + " e-mail address");
            }
            JsonObject v = new JsonObject();
            v.addProperty("key", Store.newKey("verify-"));
            v.addProperty("email", email);
            v.addProperty("school", str(school, "id"));
            v.addProperty("from_android_app", Boolean.parseBoolean(r.param("from_android_app")));
            v.addProperty("link", "schoolsapp://register?verification_key=" + str(v, "key") + "&school_key=" + str(school, "id"));
            db.insert("verifications", v);
            JsonObject reply = new JsonObject();
            reply.addProperty("email", email);
            return reply;
        });

        // Registration, step 2: the mailed key plus the Facebook id make (or find) the school account.
        s.onPublic("POST /v1/users/confirm", r -> {
            String key = r.require("key");
            String schoolSlug = r.require("school");
            JsonObject verification = null;
            for (JsonObject v : db.table("verifications")) {
                if (key.equals(str(v, "key")) && schoolSlug.equals(str(v, "school"))) verification = v;
            }
            if (verification == null || verification.has("used_at")) {
                throw new StubServer.ApiError(422, "This verification link is invalid or was already used");
            }
            JsonObject person = db.person(r.require("fb_uid"));
            if (person == null) throw new StubServer.ApiError(422, "Unknown Facebook user");
            JsonObject account = null;
            for (JsonObject a : db.accountsOf(str(person, "fb_uid"))) {
                if (schoolSlug.equals(str(a, "school"))) account = a;
            }
            if (account == null) {
                account = new JsonObject();
                account.addProperty("fb_uid", str(person, "fb_uid"));
                account.addProperty("school", schoolSlug);
                account.addProperty("api_key", Store.newKey("key-"));
                account.addProperty("email", str(verification, "email"));
                account.addProperty("can_message", true);
                account.addProperty("joined_at", Store.now());
                account.add("completed_milestones", new JsonArray());
                db.insert("users", account);
            }
            verification.addProperty("used_at", Store.now());
            return db.personView(person);
        });

        s.onPublic("GET /v1/tos", r -> {
            JsonObject school = db.get("schools", r.account().get("school").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("html", String.format(db.config("tos_html"), str(school, "name")));
            return o;
        });

        // Accepting the terms sends kind "tos"; the account then holds the "registration_tos" milestone.
        s.onPublic("POST /v1/users/milestones", r -> {
            String kind = r.require("kind");
            return completeMilestone(r.account(), "tos".equals(kind) ? "registration_tos" : kind);
        });

        s.onPublic("POST /v1/feedback_messages", r -> {
            JsonElement fm = r.body().has("feedback_messages") ? r.body().get("feedback_messages") : r.body().get("feedbackMessages");
            if (fm == null || !fm.isJsonObject()) throw new StubServer.ApiError(422, "feedback_messages is required");
            JsonObject message = fm.getAsJsonObject().deepCopy();
            for (String k : new String[]{"email", "body"}) {
                if (str(message, k) == null || str(message, k).trim().isEmpty()) throw new StubServer.ApiError(422, k + " is required");
            }
            String slug = r.param("school");
            if (slug != null) db.get("schools", slug);
            message.addProperty("school", slug);
            message.addProperty("created_at", Store.now());
            db.insert("feedback_messages", message);
            JsonObject o = new JsonObject();
            String name = str(message, "first_name");
            o.addProperty("success_message", "Thanks" + (name == null ? "" : ", " + name)
                    + "! We received your message and will reply to " + str(message, "email") + ".");
            return o;
        });

        // ---- private lookups --------------------------------------------------------------------

        s.on("GET /v1/users/{id}", r -> {
            JsonObject user = db.get("users", r.pathLong("id"));
            if (!r.school().equals(str(user, "school"))) throw new StubServer.ApiError(404, "users " + r.path("id") + " not found");
            return DirectoryApi.userView(db, user, r.account());
        });

        s.on("POST /v3/student/completed_milestones", r -> {
            JsonObject body = r.body().has("completed_milestone") ? r.body().getAsJsonObject("completed_milestone") : r.body();
            if (str(body, "kind") == null) throw new StubServer.ApiError(422, "kind is required");
            return completeMilestone(r.account(), str(body, "kind"));
        });

        // {"<kind>": [communities]} for each kind asked (comma-separated), or every kind when none.
        s.on("GET /v1/communities", r -> {
            String kinds = r.param("kind");
            JsonObject o = new JsonObject();
            for (JsonObject c : db.table("communities")) {
                String category = str(c, "category");
                if (!r.school().equals(str(c, "school"))) continue;
                if (kinds != null && !kinds.isEmpty() && !("," + kinds + ",").contains("," + category + ",")) continue;
                if (!o.has(category)) o.add(category, new JsonArray());
                o.getAsJsonArray(category).add(db.communityView(c.get("id").getAsLong()));
            }
            if (kinds != null) for (String k : kinds.split(",")) if (!k.isEmpty() && !o.has(k)) o.add(k, new JsonArray());
            return o;
        });

        s.on("GET /v1/users/genders", r -> {
            boolean recommended = Boolean.parseBoolean(r.param("recommended"));
            JsonArray names = new JsonArray();
            for (JsonObject g : db.table("genders")) {
                if (!recommended || g.has("recommended") && g.get("recommended").getAsBoolean()) names.add(g.get("name"));
            }
            JsonObject o = new JsonObject();
            o.add("genders", names);
            return o;
        });

        // Students of the caller's school, filtered by name/query/q (text in the name), gender,
        // community ids (major, residence, campus, class_year, orientation_group), minus
        // omit_user_ids[], hometown[lat]/[long] (DirectoryApi); paged by page. "multiple" asks
        // for DirectoryApi's students-like-you counts instead.
        s.on("GET /v1/users/search", r -> {
            if (r.param("multiple") != null) return DirectoryApi.similarStudents(db, r);
            String text = firstNonNull(r.param("name"), r.param("query"), r.param("q"));
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject a : db.accountsAt(r.school())) {
                if (a.has("disabled") && a.get("disabled").getAsBoolean()) continue;
                if (r.params("omit_user_ids[]").contains(a.get("id").getAsString())) continue;
                JsonObject v = DirectoryApi.userView(db, a, r.account());
                String name = (str(v, "first_name") + " " + str(v, "last_name")).toLowerCase(Locale.US);
                if (text != null && !name.contains(text.toLowerCase(Locale.US))) continue;
                if (r.param("gender") != null && !r.param("gender").equalsIgnoreCase(str(a, "gender"))) continue;
                if (!matchesCommunities(r, a) || !DirectoryApi.matchesHometown(r, a)) continue;
                found.add(v);
            }
            return StubServer.page(found, r.param("page"), 20);
        });
    }

    static JsonObject completeMilestone(JsonObject account, String kind) {
        if (!account.has("completed_milestones")) account.add("completed_milestones", new JsonArray());
        JsonArray done = account.getAsJsonArray("completed_milestones");
        boolean has = false;
        for (JsonElement m : done) has |= kind.equals(str(m.getAsJsonObject(), "kind"));
        JsonObject milestone = new JsonObject();
        milestone.addProperty("kind", kind);
        if (!has) done.add(milestone.deepCopy());
        return milestone;
    }

    private static boolean matchesCommunities(StubServer.Req r, JsonObject account) {
        for (String k : new String[]{"major", "residence", "residences", "campus", "class_year", "orientation_group"}) {
            String want = firstNonNull(r.param(k), r.param(k + "_id"));
            if (want == null || want.isEmpty()) continue;
            if (!DirectoryApi.inCommunity(account, k, want)) return false;
        }
        return true;
    }

    private static String firstNonNull(String... values) {
        for (String v : values) if (v != null) return v;
        return null;
    }
}
