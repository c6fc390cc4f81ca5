/*
 * Holds what a listing's poster wrote and the profile details shown with it. Fields are filled
 * from outside the class, apart from the id constructor and a few setters. getUserId gives 0 when
 * the listing has no user. Majors are returned only as one comma-joined string.
 */
package com.zallenex.schoolsapp.api.models;

import android.text.TextUtils;

import com.zallenex.schoolsapp.api.models.user.User;

import java.util.Date;
import java.util.List;

/**
 * Common base of roommate and study group listings: the poster, what they wrote and the profile
 * values shown beside it.
 */
public class Listing extends BaseModel {
    protected long id;
    protected User user;

    private String description;
    private String about;
    private String hometown;
    private String firstName;
    private String classYear;
    private List<String> majors;

    private long messageThreadId;
    private boolean canMessage;
    private boolean hasMessageThread;

    private Date createdAt;

    public Listing() {
    }

    public Listing(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public long getUserId() {
        // 0 stands for "no user" when the listing has none attached.
        return user == null ? 0 : user.getId();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAbout() {
        return about;
    }

    public String getHometown() {
        return hometown;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getClassYear() {
        return classYear;
    }

    public String getFormattedMajors() {
        return getFormattedList(majors);
    }

    public long getMessageThreadId() {
        return messageThreadId;
    }

    public boolean canMessage() {
        return canMessage;
    }

    public boolean hasMessageThread() {
        return hasMessageThread;
    }

    public void setHasMessageThread(boolean hasMessageThread) {
        this.hasMessageThread = hasMessageThread;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Joins the values with commas; null or empty gives "".
     */
    protected String getFormattedList(List<String> values) {
        // Example: ["Biology", "Math"] gives "Biology, Math"; a single value comes back without a
        // comma.
        return values == null ? "" : TextUtils.join(", ", values);
    }
}
