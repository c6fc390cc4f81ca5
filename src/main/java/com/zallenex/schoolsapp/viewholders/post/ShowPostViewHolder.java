package com.zallenex.schoolsapp.viewholders.post;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.TimeHelper;
import com.zallenex.schoolsapp.utils.U;
import com.zallenex.schoolsapp.views.LikeView;
import com.zallenex.schoolsapp.views.PostImageView;

import java.util.Date;
import java.util.List;

/**
 * A post item view for Show Post.
 */
public class ShowPostViewHolder extends BasePostViewHolder {

    /** Like views */
    private TextView listOfLikers;
    private TextView likeTextView;
    /**
     * Screen density factor from U.getDP, stored at construction.
     */
    private float dp;

    public ShowPostViewHolder(Context context) {
        super(context, R.layout.list_item_view_post);

        dp = U.getDP(context);

        // Called here in the constructor, so the views exist as soon as the holder is built.
        bindView();
    }

    /** Initializes views for UI events */
    @Override
    public void bindView() {
        super.bindView();

        likeView = (LikeView) findViewById(R.id.like_view);
        likeTextView = (TextView) findViewById(R.id.like_text_view);

        listOfLikers = (TextView) findViewById(R.id.list_of_likers);
        listOfLikers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListOfLikers();
            }
        });

        postImageView = (PostImageView) findViewById(R.id.post_item_photo);
    }

    /** Override to change format of timestamp. */
    @Override
    protected void setTimestamp(Date date) {
        timestampTextView.setText(TimeHelper.getLongDateFormatted(date));
    }

    /** Populates the like/comment views */
    @Override
    protected void setLikeInformation(boolean liked, long currentUserId, List<User> likedBy) {
        // Liked posts get white text on the blue button; otherwise dark text on the white button.
        likeTextView.setTextColor(liked ? resources.getColor(R.color.white) : resources.getColor(R.color.black_75));
        likeView.setBackgroundResource(liked ? R.drawable.selector_button_blue_rounded : R.drawable.selector_button_white_rounded);
        // Text comes from the post with the current liked state and the current user's id, so it
        // changes with each like toggle.
        listOfLikers.setText(object.getFormattedListOfLikers(liked, currentUserId));
    }

}
