/*
 * Model of a single notification: its text, kind, dismissed state, related post, creating user and
 * creation time. Two notifications are equal when their ids match, and hashCode derives from the
 * id alone, so they behave consistently as set or map keys. writeToParcel and CREATOR must stay in
 * step, field by field in the same order, with the date carried as a formatted string and parsed
 * back.
 */
package com.zallenex.schoolsapp.api.models.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallenex.schoolsapp.api.models.BaseModel;
import com.zallenex.schoolsapp.api.models.Meetup;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Notification extends BaseModel implements Parcelable {

    protected long id;
    String body;
    String kind;
    boolean dismissed;
    boolean notifiableType;
    Post post;
    Date createdAt;
    User creatingUser;
    private Meetup meetup;

    public long getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public User getCreatingUser() {
        return creatingUser;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Post getPost() {
        return post;
    }

    public Meetup getMeetup() {
        return meetup;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Uses an exact class comparison rather than instanceof, so a subclass instance never
        // equals a plain Notification even with the same id.
        if (object == null || Notification.class != object.getClass()) return false;

        Notification notification = (Notification) object;
        return (this.id == notification.id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its two halves; id 5 hashes to 5, while id
        // 4294967297 (2^32 + 1) hashes to 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.body);
        dest.writeString(this.kind);
        // Booleans are written as 1 or 0, and the creator treats only 1 as true.
        dest.writeInt(this.dismissed ? 1 : 0);
        dest.writeInt(this.notifiableType ? 1 : 0);
        dest.writeParcelable(this.post, flags);
        dest.writeParcelable(this.creatingUser, flags);
        // same format the creator parses back
        dest.writeString(createdAt != null ? SimpleDateFormat.getDateTimeInstance().format(createdAt) : null);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one side must
     * be mirrored in the other.
     */
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        public Notification createFromParcel(Parcel source) {
            Notification notification = new Notification();
            notification.id = source.readLong();
            notification.body = source.readString();
            notification.kind = source.readString();
            notification.dismissed = source.readInt() == 1;
            notification.notifiableType = source.readInt() == 1;
            notification.post = source.readParcelable(Notification.class.getClassLoader());
            notification.creatingUser = source.readParcelable(Notification.class.getClassLoader());
            try {
                String date = source.readString();
                if (date != null) {
                    notification.createdAt = SimpleDateFormat.getDateTimeInstance().parse(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return notification;
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
