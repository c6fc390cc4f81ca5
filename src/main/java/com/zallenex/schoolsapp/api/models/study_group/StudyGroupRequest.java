/*
 * Holds one request on a study group listing: the requesting user, its state and the listing id.
 */
package com.zallenex.schoolsapp.api.models.study_group;

import com.zallenex.schoolsapp.api.models.user.User;

public class StudyGroupRequest {

    /**
     * Known values for state; setState accepts any string, so callers keep it to these three.
     */
    public static final String STATE_PENDING = "pending";
    public static final String STATE_DENIED = "denied";
    public static final String STATE_APPROVED = "approved";

    private long id;

    private User user;

    private String state;

    private long studyGroupListingId;

    public long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStudyGroupListingId(long studyGroupListingId) {
        this.studyGroupListingId = studyGroupListingId;
    }
}
