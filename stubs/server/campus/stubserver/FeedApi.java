// Stand-in for the app's feed API (stubs/server): the school feed with its pseudo items (polls),
// search and role filter, a user's wall, writing posts with a photo, comments, likes, flags,
// deleting, and poll answers, computed from the "posts", "pseudo_items" and "poll_answers" tables.
// Comments are posts with a "_post_id", so likes and flags work on both by id.
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static campus.stubserver.Store.str;

final class FeedApi {
    private static final int PAGE_SIZE = 5;

    private FeedApi() {
    }

    static void register(StubServer s) {
        Store db = s.store;
        Map<Long, byte[]> photos = new HashMap<>();

        s.on("GET /v1/posts/school", r -> {
            String search = r.param("search_text");
            String role = r.param("filter_by_role");
            JsonObject page = feedPage(db, r, p -> school(p, r)
                    && !p.has("_wall_user_id")
                    && (search == null || str(p, "body").toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US)))
                    && (role == null || hasRole(db.find("users", p.get("user_id").getAsLong()), role)));
            // Pseudo items come with the first page of the plain feed; a poll leaves it once answered.
            JsonArray pseudoItems = new JsonArray();
            if (r.param("page_start") == null && search == null) {
                for (JsonObject item : db.table("pseudo_items")) {
                    if (r.school().equals(str(item, "school")) && !("poll".equals(str(item, "kind")) && answered(db, item, r.userId()))) {
                        JsonObject view = Store.publicCopy(item);
                        view.remove("school");
                        if ("roommate_finder".equals(str(item, "kind"))) view.addProperty("state", ListingsApi.roommateCardState(db, r.account()));
                        pseudoItems.add(view);
                    }
                }
            }
            page.add("pseudo_items", pseudoItems);
            return page;
        });

        // A wall: the posts written on that user's wall and the user's own posts.
        s.on("GET /v1/posts/user/{id}", r -> {
            long userId = r.pathLong("id");
            return feedPage(db, r, p -> school(p, r) && (longOf(p, "_wall_user_id") == userId
                    || (!p.has("_wall_user_id") && p.get("user_id").getAsLong() == userId)));
        });

        s.on("POST /v1/posts/school", r -> createPost(s, db, photos, r, null));

        s.on("POST /v1/posts/user/{id}", r -> {
            JsonObject wallUser = db.get("users", r.pathLong("id"));
            if (!r.school().equals(str(wallUser, "school"))) throw new StubServer.ApiError(404, "No such user at this school");
            return createPost(s, db, photos, r, wallUser.get("id").getAsLong());
        });

        s.onPublic("GET /v1/posts/{id}/photo", r -> {
            byte[] photo = photos.get(r.pathLong("id"));
            if (photo == null) throw new StubServer.ApiError(404, "No photo");
            return photo;
        });

        s.on("GET /v1/posts/{id}", r -> postView(db, topPost(db, r), r.userId()));

        s.on("DELETE /v1/posts/{id}", r -> {
            JsonObject post = post(db, r);
            checkMayDelete(post, r);
            remove(db, post);
            return null;
        });

        s.on("POST /v1/posts/{id}/comments", r -> {
            JsonObject post = topPost(db, r);
            String body = r.param("body");
            if (body == null || body.trim().isEmpty()) throw new StubServer.ApiError(422, "A comment needs some text");
            JsonObject comment = new JsonObject();
            comment.addProperty("_post_id", post.get("id").getAsLong());
            comment.addProperty("school", r.school());
            comment.addProperty("user_id", r.userId());
            comment.addProperty("body", body.trim());
            comment.addProperty("created_at", Store.now());
            db.insert("posts", comment);
            return postView(db, post, r.userId());
        });

        s.on("DELETE /v1/posts/{post_id}/comments/{comment_id}", r -> {
            JsonObject post = topPost(db, r);
            JsonObject comment = db.get("posts", r.pathLong("comment_id"));
            if (longOf(comment, "_post_id") != post.get("id").getAsLong()) throw new StubServer.ApiError(404, "No such comment on this post");
            checkMayDelete(comment, r);
            remove(db, comment);
            return postView(db, post, r.userId());
        });

        s.on("POST /v1/posts/{post_id}/likes", r -> like(db, r, true));
        s.on("DELETE /v1/posts/{post_id}/likes", r -> like(db, r, false));

        // Reporting hides the post (or comment) from the reporter; the answer is the post it belongs
        // to, as the reporter now sees it.
        s.on("PUT /v1/posts/{id}/flag", r -> {
            JsonObject post = post(db, r);
            String kind = r.require("kind");
            JsonArray flaggedBy = array(post, "_flagged_by");
            flaggedBy.remove(new JsonPrimitive(r.userId()));
            if (!Boolean.parseBoolean(r.param("undo"))) {
                if (post.get("user_id").getAsLong() == r.userId()) throw new StubServer.ApiError(422, "You cannot report your own post");
                flaggedBy.add(r.userId());
                post.addProperty("_flag_kind", kind);
            }
            return postView(db, parent(db, post), r.userId());
        });

        s.on("POST /v3/student/polls/{id}/answer", r -> {
            long answerId = r.pathLong("id");
            for (JsonObject item : db.table("pseudo_items")) {
                if (r.school().equals(str(item, "school")) && answerIds(item).contains(answerId)) {
                    db.table("poll_answers").removeIf(a -> a.get("user_id").getAsLong() == r.userId()
                            && a.get("answer_id").getAsLong() == answerId);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("user_id", r.userId());
                    answer.addProperty("answer_id", answerId);
                    answer.addProperty("created_at", Store.now());
                    db.insert("poll_answers", answer);
                    return null;
                }
            }
            // Not a feed poll's: the other polls (e.g. the delete-account exit poll) are AccountApi's.
            return AccountApi.answerPoll(db, r, answerId);
        });
    }

    // ---- posts ----------------------------------------------------------------------------------

    private static JsonObject createPost(StubServer s, Store db, Map<Long, byte[]> photos, StubServer.Req r, Long wallUserId) throws Exception {
        String body = r.param("body") == null ? "" : r.param("body").trim();
        byte[] photo = r.files.get("photo_file");
        if (body.isEmpty() && photo == null) throw new StubServer.ApiError(422, "A post needs some text or a photo");
        JsonObject post = new JsonObject();
        post.addProperty("school", r.school());
        post.addProperty("user_id", r.userId());
        post.addProperty("body", body);
        post.addProperty("created_at", Store.now());
        if (wallUserId != null) post.addProperty("_wall_user_id", wallUserId);
        db.insert("posts", post);
        if (photo != null) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
            if (image == null) throw new StubServer.ApiError(422, "The photo is not an image");
            long id = post.get("id").getAsLong();
            photos.put(id, photo);
            post.addProperty("photo_url", s.baseUrl() + "/api/v1/posts/" + id + "/photo");
            // photo_height is the height at a width of 640, as PostImageView reads it.
            post.addProperty("photo_height", image.getHeight() * 640 / image.getWidth());
            post.addProperty("portrait", image.getHeight() > image.getWidth());
        }
        return postView(db, post, r.userId());
    }

    /** Newest first, paged by created_at: page_start is the created_at of the last post sent. */
    private static JsonObject feedPage(Store db, StubServer.Req r, Predicate<JsonObject> filter) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : db.table("posts")) {
            if (!p.has("_post_id") && !flaggedBy(p, r.userId()) && filter.test(p)) posts.add(p);
        }
        posts.sort(Comparator.comparing((JsonObject p) -> str(p, "created_at")).reversed());
        String start = r.param("page_start");
        JsonArray data = new JsonArray();
        String cursor = null;
        int remaining = 0;
        for (JsonObject p : posts) {
            if (start != null && str(p, "created_at").compareTo(start) >= 0) continue;
            if (data.size() == PAGE_SIZE) {
                remaining++;
                continue;
            }
            data.add(postView(db, p, r.userId()));
            cursor = str(p, "created_at");
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("created_at", remaining > 0 ? cursor : null);
        page.addProperty("last_page", remaining == 0);
        page.addProperty("total_count", posts.size());
        return page;
    }

    /** A post (or comment) as Post reads it, for the viewer: likers, comments and flag choices. */
    static JsonObject postView(Store db, JsonObject post, long viewer) {
        JsonObject v = Store.publicCopy(post);
        v.remove("school");
        v.remove("user_id");
        v.add("user", userView(db, post.get("user_id").getAsLong()));
        JsonArray likers = new JsonArray();
        for (JsonElement id : array(post, "_likes")) likers.add(userView(db, id.getAsLong()));
        v.add("likers", likers);
        JsonArray flags = new JsonArray();
        if (post.get("user_id").getAsLong() != viewer) {
            boolean flagged = flaggedBy(post, viewer);
            JsonObject flag = new JsonObject();
            JsonObject params = new JsonObject();
            params.addProperty("kind", "inappropriate");
            if (flagged) params.addProperty("undo", "true");
            flag.addProperty("text", flagged ? "Undo report" : "Report as inappropriate");
            flag.add("params", params);
            flag.addProperty("toggle_message", flagged ? "Report withdrawn."
                    : "Thanks for the report. You won't see this in your feed any more.");
            flag.addProperty("destructive", !flagged);
            flags.add(flag);
        }
        v.add("flags", flags);
        if (!post.has("_post_id")) {
            JsonArray comments = new JsonArray();
            long id = post.get("id").getAsLong();
            for (JsonObject c : db.table("posts")) {
                if (longOf(c, "_post_id") == id && !flaggedBy(c, viewer)) comments.add(postView(db, c, viewer));
            }
            v.add("comments", comments);
        }
        return v;
    }

    private static JsonObject userView(Store db, long accountId) {
        JsonObject account = db.find("users", accountId);
        if (account == null) {
            JsonObject gone = new JsonObject();
            gone.addProperty("id", accountId);
            return gone;
        }
        return db.accountView(account, false);
    }

    private static JsonObject like(Store db, StubServer.Req r, boolean like) {
        JsonObject post = db.get("posts", r.pathLong("post_id"));
        if (!school(post, r)) throw new StubServer.ApiError(404, "No such post");
        JsonArray likes = array(post, "_likes");
        likes.remove(new JsonPrimitive(r.userId()));
        if (like) likes.add(r.userId());
        return postView(db, parent(db, post), r.userId());
    }

    private static void checkMayDelete(JsonObject post, StubServer.Req r) {
        JsonObject account = r.account();
        if (post.get("user_id").getAsLong() != r.userId() && !bool(account, "is_moderator") && !bool(account, "is_administrator")) {
            throw new StubServer.ApiError(422, "Only its writer or a moderator can delete this");
        }
    }

    private static void remove(Store db, JsonObject post) {
        long id = post.get("id").getAsLong();
        db.table("posts").removeIf(p -> p == post || longOf(p, "_post_id") == id);
    }

    /** The post of {id} (a post or a comment) at the caller's school; 404 otherwise. */
    private static JsonObject post(Store db, StubServer.Req r) {
        JsonObject post = db.get("posts", r.pathLong(r.path("id") != null ? "id" : "post_id"));
        if (!school(post, r)) throw new StubServer.ApiError(404, "No such post");
        return post;
    }

    private static JsonObject topPost(Store db, StubServer.Req r) {
        JsonObject post = post(db, r);
        if (post.has("_post_id")) throw new StubServer.ApiError(404, "No such post");
        return post;
    }

    private static JsonObject parent(Store db, JsonObject post) {
        return post.has("_post_id") ? db.get("posts", post.get("_post_id").getAsLong()) : post;
    }

    private static boolean school(JsonObject post, StubServer.Req r) {
        return r.school().equals(str(post, "school"));
    }

    private static boolean hasRole(JsonObject account, String roleId) {
        if (account != null && account.has("roles")) {
            for (JsonElement role : account.getAsJsonArray("roles")) {
                if (roleId.equals(role.getAsJsonObject().get("id").getAsString())) return true;
            }
        }
        return false;
    }

    private static boolean flaggedBy(JsonObject post, long userId) {
        return post.has("_flagged_by") && post.getAsJsonArray("_flagged_by").contains(new JsonPrimitive(userId));
    }

    // ---- polls ----------------------------------------------------------------------------------

    private static List<Long> answerIds(JsonObject item) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement question : array(item, "data")) {
            for (JsonElement answer : array(question.getAsJsonObject(), "answers")) {
                long id = answer.getAsJsonObject().get("id").getAsLong();
                if (id > 0) ids.add(id);
            }
        }
        return ids;
    }

    private static boolean answered(Store db, JsonObject item, long userId) {
        List<Long> ids = answerIds(item);
        for (JsonObject a : db.table("poll_answers")) {
            if (a.get("user_id").getAsLong() == userId && ids.contains(a.get("answer_id").getAsLong())) return true;
        }
        return false;
    }

    // ---- json -----------------------------------------------------------------------------------

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static long longOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : -1;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }
}
