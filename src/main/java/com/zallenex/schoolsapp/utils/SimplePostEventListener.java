/*
 * Handles post actions from post view holders by calling the private API and keeping the shared
 * PostSource in step. Deleting issues the request without waiting and removes the post from
 * PostSource at once. Flagging waits for the server's updated post, stores it in PostSource, shows
 * the flag's toggle message, then calls onFlagToggled so the post already shown picks up the new
 * flags; subclasses can override that step.
 */
package com.zallenex.schoolsapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.callbacks.StubCallback;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.posts.Flag;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.viewholders.post.BasePostViewHolder;

/**
 * @see BasePostViewHolder.PostEventListener
 * By default uses {@link PostSource} to perform "toggle post" operations
 */
public class SimplePostEventListener implements BasePostViewHolder.PostEventListener {

    protected Context context;

    public SimplePostEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDelete(Post post) {
        // The local removal does not wait for or depend on the server's reply.
        ApiProvider.getPrivateApi().deletePost(post.getId(), new StubCallback<Void>());
        PostSource.getInstance().removeObjectWithId(post.getId());
    }

    @Override
    public void onFlag(final Post post, final Flag flag) {
        // execute request
        ApiProvider.getPrivateApi().flagPost(post.getId(), flag.getParams(), new ActivityCallback<Post>(context) {

            @Override
            public void success(Post newPost) {
                // update PostSource with the new post
                PostSource.getInstance().updatePost(newPost);

                // notify user
                Toast.makeText(SimplePostEventListener.this.context, flag.getToggleMessage(), Toast.LENGTH_LONG).show();

                // Runs after the PostSource update, since the old post object may still be the one
                // bound to a view.
                onFlagToggled(post, newPost);
            }
        });

    }

    /**
     * Copies only the flags onto the old object; its other fields keep their previous values.
     */
    public void onFlagToggled(Post oldPostVersion, Post updatedPostVersion) {
        oldPostVersion.setFlags(updatedPostVersion.getFlags());
    }
}
