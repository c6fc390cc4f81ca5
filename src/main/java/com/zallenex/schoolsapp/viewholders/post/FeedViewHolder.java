/*
 * Shows one post as a feed list item, built on BasePostViewHolder. bindView looks up the views and
 * wires the taps: most of them go to onPostClick, which hands the current post to the listener,
 * while the like count opens the likers list and the link preview opens a browser. updateView then
 * sets the comment icon, the link preview and the like and comment counts. The
 * showLikeCommentViews flag is read by bindView, updateView and setLikeInformation, so it must be
 * set before bindView runs to take full effect.
 */
package com.zallenex.schoolsapp.viewholders.post;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.views.EllipsizingTextView;
import com.zallenex.schoolsapp.views.LikeView;
import com.zallenex.schoolsapp.views.PostImageView;
import com.zallenex.schoolsapp.views.TouchClickableSpan;

import java.util.List;

public class FeedViewHolder extends BasePostViewHolder {

    private TextView numLikesTextView;
    private TextView numCommentsTextView;
    private TextView likeTextView;
    private TextView commentsTextView;
    private View embedParent;
    private TextView embedTitle;
    private TextView embedSite;
    private ImageView embedThumbnail;
    private TextView embedDescription;
    private ImageView likeIconImageView;
    private ImageView commentsIconImageView;
    private View numLikesParentView;
    /**
     * Defaults to true; bindView reads it only once to hide or show the like/comment stub and
     * divider and to decide whether the comments button gets a listener.
     */
    private boolean showLikeCommentViews = true;

    public FeedViewHolder(Context context) {
        // Uses the standard feed layout; a layout passed to the other constructor must hold every
        // id that bindView looks up.
        this(context, R.layout.list_item_post);
    }

    public FeedViewHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView() {
        super.bindView();

        findViewById(R.id.post_like_comment_stub).setVisibility(showLikeCommentViews ? View.VISIBLE : View.GONE);
        findViewById(R.id.post_item_divider).setVisibility(showLikeCommentViews ? View.VISIBLE : View.GONE);

        likeView = (LikeView) findViewById(R.id.likes);
        likeIconImageView = (ImageView) findViewById(R.id.likeIcon);
        likeTextView = (TextView) findViewById(R.id.postNumLikes);
        postImageView = (PostImageView) findViewById(R.id.post_item_photo);
        commentsIconImageView = (ImageView) findViewById(R.id.commentsIcon);
        commentsTextView = (TextView) findViewById(R.id.postNumComments);
        numLikesParentView = findViewById(R.id.num_likes_parent);
        numLikesTextView = (TextView) findViewById(R.id.num_likes_text_view);
        numCommentsTextView = (TextView) findViewById(R.id.num_comments_text_view);

        // The cast requires the layout's body view to be an EllipsizingTextView. Bodies over 250
        // characters are cut off with a "Continue Reading" span that opens the post, as a tap
        // anywhere on the item does.
        EllipsizingTextView bodyTextView = (EllipsizingTextView) this.bodyTextView;
        bodyTextView.setMaxCharactersBeforeEllipsize(250);
        bodyTextView.setEllipsizeText("Continue Reading");
        bodyTextView.setOnEllipsisClickListener(new TouchClickableSpan.OnSpanClickListener() {
            @Override
            public void onClick() {
                onPostClick();
            }
        });

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostClick();
            }
        });
        if (showLikeCommentViews) {
            findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPostClick();
                }
            });
        }
        embedParent = findViewById(R.id.post_embed_parent);
        embedParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read from the bound post at tap time, so a recycled holder opens its
                // current post's link; an invalid URL makes the tap do nothing.
                String url = object.getEmbedUrl();
                if (StringHelper.isValid(url)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    context.startActivity(browserIntent);
                }
            }
        });
        embedThumbnail = (ImageView) findViewById(R.id.post_embed_thumbnail);
        embedTitle = (TextView) findViewById(R.id.post_embed_title);
        embedSite = (TextView) findViewById(R.id.post_embed_site);
        embedDescription = (TextView) findViewById(R.id.post_embed_description);

        // Tapping the like count shows who liked the post rather than opening it.
        numLikesParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListOfLikers();
            }
        });

        numCommentsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostClick();
            }
        });
    }

    @Override
    public void updateView(ViewGroup parent) {
        super.updateView(parent);

        if (showLikeCommentViews){
            // The comment icon turns blue when the current user's account has commented on the
            // post, and gray otherwise.
            boolean currentUserHasCommentedOnPost = object.isCommentedOnByUser(getCurrentUserAccount());
            commentsIconImageView.setImageResource(currentUserHasCommentedOnPost ?
                    R.drawable.ic_comment_blue : R.drawable.ic_comment_gray);
        }

        // The preview is shown only for a valid embed URL, and its fields are refilled only then;
        // the thumbnail and description are each hidden when their value is invalid.
        embedParent.setVisibility(StringHelper.isValid(object.getEmbedUrl()) ? View.VISIBLE : View.GONE);
        if (embedParent.getVisibility() == View.VISIBLE) {
            String embedThumbnailUrl = object.getEmbedThumbnailUrl();
            if (StringHelper.isValid(embedThumbnailUrl)) {
                embedThumbnail.setVisibility(View.VISIBLE);
                getImageLoader().load(embedThumbnailUrl).placeholder(R.color.white).into(embedThumbnail);
            } else {
                embedThumbnail.setVisibility(View.GONE);
            }
            embedTitle.setText(object.getEmbedTitle());
            embedSite.setText(object.getEmbedSite());
            String description = object.getEmbedDescription();
            embedDescription.setText(description);
            embedDescription.setVisibility(StringHelper.isValid(description) ? View.VISIBLE : View.GONE);
        }

        // With no likes the count row is hidden; with 3 likes it shows "3".
        int numLikes = object.getLikes().size();
        numLikesParentView.setVisibility(numLikes < 1 ? View.GONE : View.VISIBLE);
        numLikesTextView.setText(numLikes + "");

        int numComments = object.getComments().size();
        // For 1 comment this gives "1 Comment", for 5 it gives "5 Comments", and for 0 it gives an
        // empty string, which hides the view.
        String commentText = numComments > 0 ?
                numComments + (numComments == 1 ? " Comment" : " Comments") :
                "";
        numCommentsTextView.setVisibility(commentText.isEmpty() ? View.GONE : View.VISIBLE);
        numCommentsTextView.setText(commentText);
    }




    /** Populates the like/comment views */
    @Override
    public void setLikeInformation(boolean liked, long currentUserId, List<User> likedBy) {
        if (showLikeCommentViews) {
            // Only the like icon changes here, blue when liked; the like count text is set in
            // updateView.
            likeIconImageView.setImageResource(liked ? R.drawable.ic_thumb_up_blue : R.drawable.ic_thumb_up_gray);
        }
    }

    @Override
    public PostSource getPostSourceToUpdateOnLikeClick() {
        return null;
    }

    /**
     * Call before bindView, since bindView sets the stub visibility and the comments listener only
     * once.
     */
    public void showLikeCommentViews(boolean showLikeCommentViews) {
        this.showLikeCommentViews = showLikeCommentViews;
    }

    /**
     * Shared by the ellipsis span, the whole item, the comments button and the comment count.
     * postEventListener must implement FeedPostEventListener, or the cast throws.
     */
    final void onPostClick() {
        ((FeedPostEventListener) postEventListener).onClick(object);
    }

    /**
     * The listener type this holder needs so that taps can pass along the tapped post.
     */
    public interface FeedPostEventListener extends BasePostViewHolder.PostEventListener {
        void onClick(Post post);
    }
}
