/*
 * Binds a post to a row. bindView caches the shared header, body and chevron views and wires the
 * chevron to the post options dialog. updateView refreshes the body, timestamp, author, like
 * state, photo and staff title from the bound post. Subclasses plug in by assigning likeView and
 * overriding setLikeInformation or the analytics and post-source hooks. Host callbacks go through
 * the Context only when it implements the matching interface.
 */
package com.zallenex.schoolsapp.viewholders.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.posts.Flag;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.dialogs.PostOptionsDialogHandler;
import com.zallenex.schoolsapp.interfaces.LikersViewListener;
import com.zallenex.schoolsapp.interfaces.OnUserClickListener;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.views.LikeView;
import com.zallenex.schoolsapp.views.PostImageView;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

import java.util.Date;
import java.util.List;

public class BasePostViewHolder extends BaseViewHolder<Post> {

    protected Context context;

    public BasePostViewHolder(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    // --- LikeViewListener

    protected LikeView.LikeViewListener getLikeViewListener() {
        // Bridges the like control to this holder. It reads object on each call, so one listener
        // follows whichever post is bound. A like change redraws the whole row through
        // updateView(null), which works because this updateView never reads its parent argument.
        return new LikeView.LikeViewListener() {

            @Override
            public void onLikeChanged(boolean liked) {
                updateView(null);
            }

            @Override
            public String getPostType() {
                return getPostTypeForAnalytics();
            }

            @Override
            public Post getPost() {
                return object;
            }

            @Override
            public UserInfo getUserInfo() {
                return BasePostViewHolder.this.getUserInfo();
            }

            @Override
            public PostSource getPostSourceToUpdate() {
                return getPostSourceToUpdateOnLikeClick();
            }
        };
    }

    protected String getPostTypeForAnalytics() {
        return "post";
    }

    protected PostSource getPostSourceToUpdateOnLikeClick() {
        return PostSource.getInstance();
    }

    protected LikeView likeView;

    // --- PostEventListener

    protected PostEventListener postEventListener;

    public void setPostEventListener(PostEventListener postEventListener) {
        this.postEventListener = postEventListener;
    }

    /**
     * Handed on to the options dialog; the field stays null unless setPostEventListener was
     * called.
     */
    public interface PostEventListener {
        void onDelete(Post post);

        void onFlag(Post post, Flag flag);
    }

    // --- POST BODY

    public TextView bodyTextView;

    protected void setBodyText(Post post) {
        String body = post.getBody();
        // A null or empty body hides the view entirely instead of leaving a blank line.
        if (body != null && body.length() > 0) {
            bodyTextView.setVisibility(View.VISIBLE);
            bodyTextView.setText(body);
        } else {
            bodyTextView.setVisibility(View.GONE);
        }
    }

    // --- TIMESTAMP

    protected TextView timestampTextView;

    protected void setTimestamp(Date createdAt) {
        timestampTextView.setText(getPrettyTime().format(createdAt));
    }

    // --- AVATAR IMAGE

    protected AvatarImageView avatarImageView;

    // --- NAME

    protected TextView nameTextView;

    protected void setUserName(final User user) {
        // A null author shows an empty name, and the click listener still captures that null user.
        nameTextView.setText(user == null ? "" : user.getDisplayName());

        nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing unless the hosting Context implements OnUserClickListener.
                if (context instanceof OnUserClickListener) {
                    ((OnUserClickListener) context).onUserClick(user);
                }
            }
        });
    }

    // STAFF TITLE

    protected TextView staffTitleTextView;

    // --- LIKES

    protected void setLikeInformation(boolean isUserLike, long currentUserId, List<User> likers) {}

    // --- POST IMAGE

    protected PostImageView postImageView;

    protected void setPostImage(Post post) {
        if (postImageView != null) {
            // This class's bindView never assigns postImageView, so the method does nothing unless
            // a subclass sets it.
            if (StringHelper.isValid(post.getPhotoUrl())) {
                postImageView.setVisibility(View.VISIBLE);
                postImageView.loadPostPhoto(object, getImageLoader(), shouldLoadImage());
            } else {
                postImageView.setVisibility(View.GONE);
            }
        }
    }

    // --- ACCOUNT

    protected UserAccount getCurrentUserAccount() {
        return getUserInfo().getUserAccountForSchool();
    }

    // --- CHEVRON

    public View chevronView;

    public View.OnClickListener getChevronOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsAlertDialog();
            }
        };
    }

    @Override
    public void bindView() {
        this.avatarImageView = (AvatarImageView) findViewById(R.id.avatar);
        this.nameTextView = (TextView) findViewById(R.id.name);
        this.staffTitleTextView = (TextView) findViewById(R.id.staff_title);
        this.timestampTextView = (TextView) findViewById(R.id.timestamp);
        this.bodyTextView = (TextView) findViewById(R.id.body);

        this.chevronView = findViewById(R.id.chevron);
        // Set once at bind time; the dialog it opens uses the post that is bound when the chevron
        // is tapped.
        chevronView.setOnClickListener(getChevronOnClickListener());
    }

    @Override
    public void updateView(ViewGroup parent) {

        // LIKES
        if (likeView != null && likeView.getListener() == null) {
            // The listener is attached only while the like view has none, so a reused row keeps a
            // single listener that follows the newly bound post through getPost.
            likeView.setListener(getLikeViewListener());
        }

        // BODY
        setBodyText(object);

        // TIMESTAMP
        Date createdAt = object.getCreatedAt();
        // Clamps the time to 100 ms in the past when it is missing or in the future, so the
        // relative time never reads as upcoming. For example, a post stamped 5 s ahead of the
        // device clock is shown as created 100 ms ago.
        Date aMomentAgo = new Date(System.currentTimeMillis() - 100);
        if (createdAt == null || createdAt.after(aMomentAgo)) {
            createdAt = aMomentAgo;
        }

        setTimestamp(createdAt);

        // AVATAR + NAME
        User postUser = object.getUser();
        setUserName(postUser);
        avatarImageView.load(postUser);

        // LIKES
        UserAccount userAccount = getCurrentUserAccount();
        // The like flag and the user id come from the current account for the school and go to
        // setLikeInformation, which is empty here and is overridden by subclasses.
        boolean isUserLike = object.isLikedBy(userAccount);
        long userId = userAccount.getId();

        setLikeInformation(isUserLike, userId, object.getLikes());

        // POST IMAGE
        setPostImage(object);

        // STAFF TITLE
        if (postUser != null && postUser.hasStaffProfile()) {
            String title = postUser.getTitle();
            // A staff author with no valid title hides the label; non-staff or missing authors
            // always hide it.
            staffTitleTextView.setVisibility(StringHelper.isValid(title) ? View.VISIBLE : View.GONE);
            staffTitleTextView.setText(postUser.getTitle());
        } else {
            staffTitleTextView.setVisibility(View.GONE);
        }
    }

    protected void showOptionsAlertDialog() {
        // Each tap opens a new dialog for the bound post and passes it the PostEventListener set
        // at that time.
        new PostOptionsDialogHandler(this.context, object, postEventListener).show();
    }

    // --- LIKERS

    protected void showListOfLikers() {
        // Asks the host to list the post's likers, but only when the Context implements
        // LikersViewListener.
        if (this.context instanceof LikersViewListener) {
            ((LikersViewListener) this.context).shouldShowListOfLikers(object);
        }
    }
}
