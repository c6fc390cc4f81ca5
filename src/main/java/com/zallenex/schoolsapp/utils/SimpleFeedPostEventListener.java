package com.zallenex.schoolsapp.utils;

import android.content.Context;

import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.viewholders.post.FeedViewHolder;

/**
 * @see BasePostViewHolder.PostEventListener
 * By default uses {@link PostSource} to perform "toggle post" operations
 */
public class SimpleFeedPostEventListener extends SimplePostEventListener implements FeedViewHolder.FeedPostEventListener {

    /**
     * Same as the parent, but a click opens the post itself.
     */
    public SimpleFeedPostEventListener(Context context) {
        super(context);
    }

    @Override
    public void onClick(Post post) {
        post.showYourself(context);
    }
}
