/*
 * Serializes a Post into a Bundle as JSON under a marker flag, and parses it back. The bundled
 * copy is trimmed to at most 40 comments, and the full list is put back afterwards. Since no id is
 * stored, equality rests on the JSON text alone.
 */
package com.zallenex.schoolsapp.bundles;

import android.os.Bundle;

import com.zallenex.schoolsapp.api.models.posts.Post;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class PostBundle extends BundleBuilder {

    public static boolean isEqual(Bundle b1, Bundle b2) {
        boolean equal = false;
        if (validate(b1) && validate(b2)) {
            equal = new EqualsBuilder().append(b1.getString("data"), b2.getString("data")).build();
        }
        return equal;
    }

    public static Bundle build(Post post) {
        return build(post, new Bundle());
    }

    /**
     * Writes into the given bundle, so callers can add to one that already holds other keys.
     */
    public static Bundle build(Post post, Bundle bundle) {
        List<Post> allComments = post.getComments();

        //Only the first 40 comments (by creation date) go into the bundle.
        try {
            // With 41 or more comments, the list is sorted oldest first in place, and the post
            // briefly holds the 40 oldest. A null list or a null creation date throws, the
            // exception is swallowed, and the comments are left untrimmed.
            if (allComments.size() > 40) {
                //sort comments
                Collections.sort(allComments, new Comparator<Post>() {
                    @Override
                    public int compare(Post p1, Post p2) {
                        return p1.getCreatedAt().compareTo(p2.getCreatedAt());
                    }
                });
                post.setComments(allComments.subList(0, 40));

            }
        } catch (Exception e) {

        }

        // Serialized while the trimmed sublist is set, which is why the original list is restored
        // only after this line.
        bundle.putString("data", gson.toJson(post));
        bundle.putBoolean("is_post", true);
        //restore comment.
        post.setComments(allComments);
        return bundle;
    }

    public static boolean validate(Bundle bundle) {
        return bundle != null && bundle.containsKey("is_post") && bundle.containsKey("data");
    }

    public static Post extract(Bundle bundle) {
        String jsonData = bundle.getString("data");
        return gson.fromJson(jsonData, Post.class);
    }
}
