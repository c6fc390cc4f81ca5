/*
 * Turns a tap into a like or unlike of the listener's post for the current school account. The
 * local likes list changes first. Then the matching API request is sent, the post source is
 * updated, the listener gets the new state and an event is tracked. Nothing happens while there is
 * no listener, post or user info.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.StubCallback;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.utils.TrackerHelper;
import com.zallenex.schoolsapp.utils.UserInfo;

public class LikeView extends LinearLayout {
    LikeViewListener listener;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeView(Context context) {
        super(context);
        init();
    }

    final Post getPost() {
        return listener == null ? null : listener.getPost();
    }

    public void init() {
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Post post = getPost();
                if (post != null) {
                    UserInfo userInfo = listener.getUserInfo();
                    if (userInfo != null) {
                        // The state before the tap decides the action: a liked post is unliked and
                        // vice versa, and onLikeChanged receives the opposite of wasLiked.
                        boolean wasLiked = post.isLikedBy(userInfo.getUserAccountForSchool());
                        if (wasLiked) {
                            post.getLikes().remove(userInfo.getUserAccountForSchool());
                            ApiProvider.getPrivateApi().unlikePost(post.getId(), new StubCallback());
                        } else {
                            post.getLikes().add(userInfo.getUserAccountForSchool());
                            ApiProvider.getPrivateApi().likePost(post.getId(), new StubCallback());
                        }
                        PostSource source = listener.getPostSourceToUpdate();
                        if (source != null) source.updatePost(post);
                        listener.onLikeChanged(!wasLiked);
                        // The event label names the new state, so "disliked" is sent when the post
                        // was liked before the tap.
                        TrackerHelper.with(getContext()).trackEvent(listener.getPostType(), wasLiked ? "disliked" : "liked", "id", post.getId());
                    }
                }
            }
        });
    }

    /**
     * Must be set before taps have any effect; getPost returns null without it.
     */
    public void setListener(LikeViewListener listener) {
        this.listener = listener;
    }

    public LikeViewListener getListener() {
        return listener;
    }

    public interface LikeViewListener {
        Post getPost();

        String getPostType();

        UserInfo getUserInfo();

        PostSource getPostSourceToUpdate();

        void onLikeChanged(boolean liked);
    }
}
