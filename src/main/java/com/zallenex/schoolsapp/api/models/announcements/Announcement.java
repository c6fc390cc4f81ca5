/*
 * Holds one announcement's text, state flags, start date, announcer and optional button and image,
 * and passes it between components as a Parcel that AnnouncementCreator reads back in the same
 * field order. To open it on screen, it builds a Bundle, checks it, and starts
 * LaunchFragmentActivity with ViewAnnouncementFragment named as the fragment to host. Two
 * announcements are equal when their ids match, whatever their other fields hold.
 */
package com.zallenex.schoolsapp.api.models.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.models.BaseModel;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bundles.AnnouncementBundle;
import com.zallenex.schoolsapp.fragments.ViewAnnouncementFragment;

import java.text.DateFormat;
import java.util.Date;

public class Announcement extends BaseModel implements Parcelable, BaseModel.IntentLaunchable {

    /**
     * Android uses this to rebuild instances from a Parcel; it must read fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Creator<Announcement> CREATOR = new AnnouncementCreator();

    /**
     * The only field that equals and hashCode use, so it serves as the announcement's identity.
     */
    protected long id;
    String subject;
    String body;
    /**
     * True if this announcement has been viewed. False in all other cases.
     */
    boolean viewed;
    /**
     * True if this announcement has been marked as read. False in all other cases.
     */
    boolean markedRead;
    /**
     * True if this announcement is no longer active. False in all other cases.
     */
    boolean expired;
    Date startsAt;
    User announcer;
    boolean hasButton;
    String buttonText;
    String link;
    String imageUrl;

    public Announcement() {
    }

    public Announcement(long id) {
        this.id = id;
    }


    public long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public boolean isViewed() {
        return viewed;
    }

    public boolean isMarkedRead() {
        return markedRead;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setStartsAt(Date startsAt) {
        this.startsAt = startsAt;
    }

    public Date getStartsAt() {
        return startsAt;
    }

    public User getAnnouncer() {
        return announcer;
    }

    public void setViewed(boolean isViewed) {
        viewed = isViewed;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public boolean hasButton() {
        return hasButton;
    }

    /**
     * Builds the Bundle from this object and launches it only if AnnouncementBundle accepts it; a
     * rejected bundle starts nothing and reports nothing.
     */
    @Override
    public void showYourself(Context context) {
        Bundle bundle = AnnouncementBundle.build(this);
        if (AnnouncementBundle.validate(bundle))
            showYourself(context, bundle);
    }

    /**
     * Static so a caller that already holds a Bundle can open the view without an Announcement
     * object; a null context makes it do nothing.
     */
    public static void showYourself(Context context, Bundle bundle) {
        if (context != null) {
            Intent intent = new Intent(context, LaunchFragmentActivity.class);
            // Tells LaunchFragmentActivity which fragment class to show; the bundle extras then
            // carry the announcement itself.
            intent.putExtra("key_fragment_class", ViewAnnouncementFragment.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Compares exact classes rather than using instanceof, so a subclass instance is never
        // equal to an Announcement, even with the same id.
        if ((o == null) || (Announcement.class != o.getClass()))
            return false;

        Announcement other = (Announcement) o;
        return id == other.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, the same way Long.hashCode does; for example, id 5
        // gives 5, and id 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
        return (int) (id ^ (id >>> 32));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order, with booleans as 1 or 0; any change here needs the
        // same change in AnnouncementCreator.
        dest.writeLong(id);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeInt(viewed ? 1 : 0);
        dest.writeInt(markedRead ? 1 : 0);
        dest.writeInt(expired ? 1 : 0);
        // A null start date is written as a null string, which the reader treats as no date.
        String startsAtString = null;
        if (startsAt != null) {
            // written in the same format the creator parses it with
            startsAtString = DateFormat.getDateTimeInstance().format(startsAt);
        }
        dest.writeString(startsAtString);
        // The announcer is written as a nested Parcelable, so User must implement Parcelable for
        // this call to compile.
        dest.writeParcelable(announcer, flags);
        dest.writeInt(hasButton ? 1 : 0);
        dest.writeString(buttonText);
        dest.writeString(link);
        dest.writeString(imageUrl);
    }


}
