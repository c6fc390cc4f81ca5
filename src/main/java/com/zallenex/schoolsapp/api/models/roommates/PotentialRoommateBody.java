/*
 * Read-only carrier of a roommate user id and a source string; both getters return the raw fields,
 * so either may be null.
 */
package com.zallenex.schoolsapp.api.models.roommates;

public class PotentialRoommateBody {
    private Long roommateId;

    private String source;

    public Long getRoommateUserId() {
        return roommateId;
    }

    public String getRoommateSource() {
        return source;
    }
}
