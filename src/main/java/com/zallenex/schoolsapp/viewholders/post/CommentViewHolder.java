/*
 * Renders a comment as a post row with a compact like control. It binds the like view, a
 * Like/Unlike text and a like count, and tapping the count asks the host for the likers list. For
 * analytics it reports its type as "comment".
 */
package com.zallenex.schoolsapp.viewholders.post;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.views.LikeView;

import java.util.List;

public class CommentViewHolder extends BasePostViewHolder {

    public CommentViewHolder(Context context) {
        super(context, R.layout.list_item_comment);
    }

    private View numLikesParentView;
    private TextView likeTextView;
    private TextView likeCountTextView;

    @Override
    public String getPostTypeForAnalytics() {
        return "comment";
    }

    @Override
    public void bindView() {
        super.bindView();
        // Assigning likeView here lets the base updateView attach its like listener.
        likeView = (LikeView) findViewById(R.id.likes);
        likeTextView = (TextView) findViewById(R.id.like_text_button);
        likeCountTextView = (TextView) findViewById(R.id.postNumLikes);
        numLikesParentView = findViewById(R.id.num_likes_parent);
        numLikesParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListOfLikers();
            }
        });
    }

    @Override
    public void setLikeInformation(boolean isLike, long currentUserId, List<User> likers) {
        // Builds the inline like text. For example, a comment the user liked with 3 likes shows "
        // · Unlike ·  " with a count of 3. A comment with no likes shows "  · Like " and its count
        // area turns INVISIBLE, so it still keeps its space.
        String likeText = (isLike) ? " Unlike " : " Like ";
        String dot = object.hasLikes() ? "\u00B7  " : "";
        String text = "  \u00B7" + likeText + dot;
        likeTextView.setText(text);
        int visibility = object.hasLikes() ? View.VISIBLE : View.INVISIBLE;
        numLikesParentView.setVisibility(visibility);
        likeCountTextView.setText(object.getLikes().size() + "");
    }
}
