/*
 * Model of a post or comment: body, author, creation time, photo and link-embed details, flag
 * options, likers and nested comments, which are themselves Post objects. Identity for equals and
 * hashCode is the id alone. Helpers answer viewer-relative questions, such as whether a user
 * liked, commented on or may delete the post, and build the likes summary text. showYourself turns
 * the post into a bundle and opens it in a fragment-launching activity, while writeToParcel and
 * CREATOR carry the id, body, date, user and comments, recursing into the comments.
 */
package com.zallenex.schoolsapp.api.models.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.models.BaseModel;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bundles.PostBundle;
import com.zallenex.schoolsapp.fragments.ViewPostFragment;
import com.zallenex.schoolsapp.interfaces.PseudoItemable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Post extends BaseModel implements Parcelable, BaseModel.IntentLaunchable, PseudoItemable {

    /**
     * Starts as an empty list so the parcel reader can fill it in place; setComments may replace
     * it.
     */
    List<Post> comments = new ArrayList<>();

    /**
     * Gson maps the JSON key likers onto this field.
     */
    @SerializedName("likers")
    private ArrayList<User> likes = new ArrayList<>();

    protected long id;

    String body;

    Date createdAt;

    User user;

    private String photoUrl;

    private int photoHeight;

    private boolean portrait;

    private List<Flag> flags;

    private String embedUrl;

    private String embedTitle;

    private String embedSite;

    private String embedDescription;

    private String embedThumbnailUrl;

    /**
     * The int id is widened to the long field.
     */
    public Post(int id, String body, Date createdAt, User user, String photoUrl) {
        this();

        this.id = id;
        this.body = body;
        this.createdAt = createdAt;
        this.user = user;
        this.photoUrl = photoUrl;
    }

    public Post(long id) {
        this();

        this.id = id;
    }

    public Post() {

    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "Post{" +
                "body='" + body + '\'' +
                ", id=" + id +
                ", createdAt=" + createdAt +
                ", user=" + user +
                ", photoUrl=" + photoUrl +
                '}';
    }

    public void setComments(List<Post> comments) {
        this.comments = comments;
    }

    public List<Post> getComments() {
        return comments;
    }

    public ArrayList<User> getLikes() {
        return likes;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Matches by user id rather than object equality, so a separately loaded copy of the same user
     * still counts.
     */
    public boolean isLikedBy(User user) {
        if (user == null) return false;

        for (User liker : likes) {
            if (liker.getId() == user.getId()) return true;
        }

        return false;
    }

    public boolean isCommentedOnByUser(User user) {
        if (user == null) return false;

        for (Post comment : comments) {
            User commentUser = comment.getUser();
            // Comments without an author are skipped.
            if (commentUser != null && commentUser.getId() == user.getId()) return true;
        }

        return false;
    }

    /**
     * True for the post's author, matched by id, or for any administrator or moderator. Expects a
     * non-null user.
     */
    public boolean canBeDeletedByUser(User user) {
        return (this.user != null && this.user.getId() == user.getId())
                || user.isAdministrator() || user.isModerator();
    }

    public boolean hasLikes() {
        return likes != null && !likes.isEmpty();
    }

    public void setLikes(ArrayList<User> likes) {
        this.likes = likes;
    }

    /**
     * Builds the likes summary from the viewer's point of view, with user set to the first liker
     * whose id differs from userId. With viewerLiked and three likes, the text is "You and 2
     * others like this." Without viewerLiked and with a single liker other than userId, it is that
     * liker's first name followed by "likes this."
     */
    public String getFormattedListOfLikers(boolean viewerLiked, long userId) {
        if (hasLikes()) {
            // first liker other than the given user
            User user = null;
            for (User currentUser : likes) {
                if (currentUser.getId() != userId) {
                    user = currentUser;
                    break;
                }
            }

            if (viewerLiked) {
                // user is null here when every liker has userId, so the viewer is shown alone.
                if (likes.size() == 1 || user == null) {
                    return "You like this.";
                } else if (likes.size() == 2) {
                    return "You and " + user.getFirstName() + " like this.";
                } else {
                    return "You and " + (likes.size() - 1) + " others like this.";
                }
            } else {
                if (user != null && likes.size() == 1) {
                    return user.getFirstName() + " likes this.";
                } else if (likes.size() > 1) {
                    return likes.size() + " people like this.";
                } else {
                    // Reached only with exactly one like that belongs to userId while viewerLiked
                    // is false.
                    return "1 person likes this.";
                }
            }
        } else {
            return "Be the first to like this!";
        }
    }

    public List<Flag> getFlags() {
        return flags;
    }

    public void setFlags(List<Flag> flags) {
        this.flags = flags;
    }

    public String getEmbedUrl() {
        return embedUrl;
    }

    public String getEmbedTitle() {
        return embedTitle;
    }

    public String getEmbedSite() {
        return embedSite;
    }

    public String getEmbedDescription() {
        return embedDescription;
    }

    public String getEmbedThumbnailUrl() {
        return embedThumbnailUrl;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || Post.class != object.getClass()) return false;

        Post post = (Post) object;
        return (this.id == post.id);
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public void showYourself(Context context) {
        Bundle bundle = PostBundle.build(this);

        // Only launches when the built bundle passes PostBundle.validate; otherwise nothing
        // happens.
        if (PostBundle.validate(bundle)) {
            showYourself(context, bundle);
        }
    }

    public static void showYourself(Context context, Bundle bundle) {
        // A null context is ignored silently.
        if (context != null) {
            Intent intent = new Intent(context, LaunchFragmentActivity.class);
            intent.putExtras(bundle);
            // The fragment's Class object is added as a Serializable extra alongside the post
            // bundle's extras.
            intent.putExtra("key_fragment_class", ViewPostFragment.class);
            context.startActivity(intent);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match CREATOR: id, body, date string, user, comments.
        dest.writeLong(this.id);
        dest.writeString(this.body);
        // same format the creator parses back
        dest.writeString(createdAt != null ? SimpleDateFormat.getDateTimeInstance().format(createdAt) : null);
        dest.writeParcelable(this.user, flags);
        // Each comment is written through its own writeToParcel, so nested comments are carried
        // recursively.
        dest.writeTypedList(this.comments);
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        public Post createFromParcel(Parcel source) {
            Post post = new Post();
            post.id = source.readLong();
            post.body = source.readString();
            try {
                String date = source.readString();
                if (date != null) {
                    post.createdAt = SimpleDateFormat.getDateTimeInstance().parse(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            post.user = source.readParcelable(Post.class.getClassLoader());
            // Fills the comments list created by the field initializer, using the same creator for
            // each nested comment.
            source.readTypedList(post.comments, Post.CREATOR);
            return post;
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * PseudoItemable identity: kind "post", index 0 and an empty state string.
     */
    @Override
    public String getKind() {
        return "post";
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getState() {
        return "";
    }
}
