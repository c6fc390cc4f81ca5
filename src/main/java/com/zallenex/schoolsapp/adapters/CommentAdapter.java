/*
 * Shows a post's comments as rows, each one a CommentViewHolder built by the listener and wired to
 * the post event listener given to the constructor. update replaces the contents with the given
 * list after sorting it.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;

import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.comparators.Posts;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.viewholders.post.BasePostViewHolder;
import com.zallenex.schoolsapp.viewholders.post.CommentViewHolder;

import java.util.Collections;
import java.util.List;

public class CommentAdapter extends ArrayViewHolderAdapter<Post> {

    public CommentAdapter(Context context, final BasePostViewHolder.PostEventListener listener) {
        super(context);
        setOnCreateViewHolderListener(new OnCreateViewHolderListener() {
            @Override
            public ViewHolderInterface createViewHolder(int position) {
                CommentViewHolder commentViewHolder = new CommentViewHolder(getContext());
                commentViewHolder.setPostEventListener(listener);
                return commentViewHolder;
            }
        });
    }

    public void update(List<Post> posts) {
        if (posts != null) {
            // Sorts the caller's list in place before copying it into the adapter, so the caller
            // sees the new order too.
            Collections.sort(posts, Posts.SORT_POSTS_BY_DATE_ASC);

            // A null list leaves the current rows untouched, while an empty one clears them.
            clear();
            addAll(posts);
        }
    }
}
