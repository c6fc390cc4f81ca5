/*
 * Asks the listener to show who liked a given post.
 */
package com.zallenex.schoolsapp.interfaces;

import com.zallenex.schoolsapp.api.models.posts.Post;

public interface LikersViewListener {
    void shouldShowListOfLikers(Post post);
}
