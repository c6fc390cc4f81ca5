/*
 * Rebuilds an Announcement from a Parcel by reading each value in the same order
 * Announcement.writeToParcel writes it. It assigns the package-private fields directly, which is
 * why it sits in the same package and needs no setters.
 */
package com.zallenex.schoolsapp.api.models.announcements;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;

final class AnnouncementCreator implements Parcelable.Creator<Announcement> {

    @Override
    public Announcement createFromParcel(Parcel source) {
        Announcement model = new Announcement();

        model.id = source.readLong();
        model.subject = source.readString();
        model.body = source.readString();
        // Only the value 1 reads as true, which matches the 1 or 0 that the writer stores.
        model.viewed = source.readInt() == 1;
        model.markedRead = source.readInt() == 1;
        model.expired = source.readInt() == 1;
        String startsAtString;
        // On a ParseException, startsAt stays null but reading goes on; the string was already
        // consumed, so the later reads stay aligned.
        try {
            startsAtString = source.readString();

            if (startsAtString != null) {
                model.startsAt = SimpleDateFormat.getDateTimeInstance().parse(startsAtString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The class loader is needed to find the User class for the nested Parcelable.
        model.announcer = source.readParcelable(Announcement.class.getClassLoader());
        model.hasButton = source.readInt() == 1;
        model.buttonText = source.readString();
        model.link = source.readString();
        model.imageUrl = source.readString();
        return model;
    }

    @Override
    public Announcement[] newArray(int size) {
        return new Announcement[size];
    }

}
