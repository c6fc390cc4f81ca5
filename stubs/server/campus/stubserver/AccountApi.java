// Stand-in for the app's settings and account API (stubs/server): notification settings (one
// e-mail and one push setting per seeded "setting_options" entry), delivery preferences, unlinking
// Facebook, the polls (the exit poll and its answers) and deleting the account; computed from the
// "settings", "delivery_preferences", "polls" and "poll_answers" tables and "users".
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static campus.stubserver.Store.str;

final class AccountApi {
    /** Delivery preference kinds (DeliveryPreference.KIND_*): activity notifications, announcements. */
    private static final int[] DELIVERY_KINDS = {0, 2};

    private AccountApi() {
    }

    static void register(StubServer s) {
        Store db = s.store;

        s.on("GET /v1/settings", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject setting : settingsOf(db, r.userId())) list.add(settingView(db, setting));
            return list;
        });

        s.on("PUT /v1/settings/{setting_id}", r -> {
            JsonObject setting = own(db.get("settings", r.pathLong("setting_id")), r);
            String active = r.require("active");
            if (!active.equals("true") && !active.equals("false")) throw new StubServer.ApiError(422, "active must be true or false");
            setting.addProperty("active", Boolean.parseBoolean(active));
            return settingView(db, setting);
        });

        s.on("GET /v3/student/delivery_preferences", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject preference : deliveryPreferencesOf(db, r.userId())) list.add(deliveryPreferenceView(preference));
            return list;
        });

        // Body {"delivery_preference": {"value_email": 0|1, "value_mobile": 0|1 (SMS)|2 (push)}}.
        s.on("PUT /v3/student/delivery_preferences/{preference_id}", r -> {
            JsonObject preference = own(db.get("delivery_preferences", r.pathLong("preference_id")), r);
            JsonElement body = r.body().get("delivery_preference");
            if (body == null || !body.isJsonObject()) throw new StubServer.ApiError(422, "delivery_preference is required");
            int email = intIn(body.getAsJsonObject(), "value_email", 1);
            int mobile = intIn(body.getAsJsonObject(), "value_mobile", 2);
            preference.addProperty("value_email", email);
            preference.addProperty("value_mobile", mobile);
            return deliveryPreferenceView(preference);
        });

        // The school account keeps its names but no longer belongs to the Facebook user, who can
        // then sign in with another Facebook account.
        s.on("PUT /v1/users/unlink_facebook", r -> {
            JsonObject account = r.account();
            JsonObject person = db.person(str(account, "fb_uid"));
            if (person == null) throw new StubServer.ApiError(422, "This account is not linked to Facebook");
            for (String k : new String[]{"first_name", "last_name"}) {
                if (!account.has(k) && person.has(k)) account.add(k, person.get(k));
            }
            account.addProperty("_unlinked_fb_uid", str(account, "fb_uid"));
            account.addProperty("fb_uid", "");
            return null;
        });

        // The question of that kind for the user's school (a poll without a school is for all).
        s.on("GET /v3/student/polls/content", r -> {
            String kind = r.require("kind");
            for (JsonObject poll : db.table("polls")) {
                if (kind.equals(str(poll, "kind")) && (str(poll, "school") == null || r.school().equals(str(poll, "school")))) {
                    JsonObject v = Store.publicCopy(poll);
                    v.remove("school");
                    return v;
                }
            }
            throw new StubServer.ApiError(404, "No poll of kind " + kind);
        });

        // PUT /v1/users/{id} with delete_account=true: only the account's owner may delete it; the
        // account and its settings go, its api key stops working. Without it, a profile edit.
        s.on("PUT /v1/users/{id}", r -> {
            if (!Boolean.parseBoolean(r.param("delete_account"))) return DirectoryApi.editProfile(s, r);
            if (r.pathLong("id") != r.userId()) throw new StubServer.ApiError(422, "You can only delete your own account");
            deleteAccount(db, r.account());
            return null;
        });
    }

    /**
     * Records the user's answer to a "polls" question (FeedApi's answer route, which holds the
     * feed's polls, hands other answer ids here); a later answer to the same poll replaces it.
     */
    static Object answerPoll(Store db, StubServer.Req r, long answerId) {
        for (JsonObject poll : db.table("polls")) {
            for (JsonElement answer : poll.getAsJsonArray("answers")) {
                if (answer.getAsJsonObject().get("id").getAsLong() != answerId) continue;
                db.table("poll_answers").removeIf(a -> poll.get("id").equals(a.get("poll_id")) && a.get("user_id").getAsLong() == r.userId());
                JsonObject response = new JsonObject();
                response.add("poll_id", poll.get("id"));
                response.addProperty("answer_id", answerId);
                response.addProperty("user_id", r.userId());
                response.addProperty("created_at", Store.now());
                return db.insert("poll_answers", response);
            }
        }
        throw new StubServer.ApiError(404, "No such poll answer");
    }

    static void deleteAccount(Store db, JsonObject account) {
        long id = account.get("id").getAsLong();
        db.table("users").remove(account);
        db.table("settings").removeIf(o -> o.get("user_id").getAsLong() == id);
        db.table("delivery_preferences").removeIf(o -> o.get("user_id").getAsLong() == id);
        db.table("notifications").removeIf(o -> o.get("user_id").getAsLong() == id);
    }

    /** The user's settings: one e-mail and one push setting per option, made (active) on first use. */
    private static List<JsonObject> settingsOf(Store db, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject option : db.table("setting_options")) {
            for (boolean mobile : new boolean[]{false, true}) {
                JsonObject found = null;
                for (JsonObject setting : db.table("settings")) {
                    if (setting.get("user_id").getAsLong() == userId && setting.get("option_id").equals(option.get("id"))
                            && setting.get("mobile").getAsBoolean() == mobile) found = setting;
                }
                if (found == null) {
                    found = new JsonObject();
                    found.addProperty("user_id", userId);
                    found.add("option_id", option.get("id"));
                    found.addProperty("mobile", mobile);
                    found.addProperty("active", true);
                    db.insert("settings", found);
                }
                list.add(found);
            }
        }
        return list;
    }

    private static JsonObject settingView(Store db, JsonObject setting) {
        JsonObject v = new JsonObject();
        v.add("id", setting.get("id"));
        v.add("active", setting.get("active"));
        v.add("mobile", setting.get("mobile"));
        JsonObject option = Store.publicCopy(db.get("setting_options", setting.get("option_id").getAsLong()));
        option.remove("id");
        v.add("option", option);
        return v;
    }

    /** The user's delivery preference of each kind, made (e-mail and push on) on first use. */
    private static List<JsonObject> deliveryPreferencesOf(Store db, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (int kind : DELIVERY_KINDS) {
            JsonObject found = null;
            for (JsonObject p : db.table("delivery_preferences")) {
                if (p.get("user_id").getAsLong() == userId && p.get("kind").getAsInt() == kind) found = p;
            }
            if (found == null) {
                found = new JsonObject();
                found.addProperty("user_id", userId);
                found.addProperty("kind", kind);
                found.addProperty("value_email", 1);
                found.addProperty("value_mobile", 2);
                db.insert("delivery_preferences", found);
            }
            list.add(found);
        }
        return list;
    }

    private static JsonObject deliveryPreferenceView(JsonObject preference) {
        JsonObject v = Store.publicCopy(preference);
        v.remove("user_id");
        return v;
    }

    private static JsonObject own(JsonObject record, StubServer.Req r) {
        if (record.get("user_id").getAsLong() != r.userId()) throw new StubServer.ApiError(404, "not found");
        return record;
    }

    private static int intIn(JsonObject o, String key, int max) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) throw new StubServer.ApiError(422, key + " is required");
        int v = o.get(key).getAsInt();
        if (v < 0 || v > max) throw new StubServer.ApiError(422, key + " must be 0.." + max);
        return v;
    }
}
