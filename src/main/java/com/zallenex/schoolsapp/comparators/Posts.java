/*
 * Holds a comparator that orders posts by creation date, oldest first.
 */
package com.zallenex.schoolsapp.comparators;

import com.zallenex.schoolsapp.api.models.posts.Post;

import java.util.Comparator;

public class Posts {
    public static final Comparator<Post> SORT_POSTS_BY_DATE_ASC = new Comparator<Post>() {
        public int compare(Post p1, Post p2) {
            // Posts without a creation date sort first.
            if (p1.getCreatedAt() == null || p2.getCreatedAt() == null)
                return p1.getCreatedAt() == null ? (p2.getCreatedAt() == null ? 0 : -1) : 1;

            return p1.getCreatedAt().compareTo(p2.getCreatedAt());
        }
    };
}
