/*
 * Describes a user profile holding a numeric id and an optional cover photo; it builds a large
 * profile picture address from the id and reports the cover's vertical offset.
 */
package com.zallenex.schoolsapp.api.facebook;

public class FacebookUserProfile {

    protected long id;
    protected FacebookCoverPhoto cover;

    /**
     * Inserts the id into the Graph API picture endpoint, asking for the large size.
     */
    public String getPicture() {
        return String.format("https://graph.facebook.com/%s/picture?type=large", id);
    }

    public FacebookCoverPhoto getCover() {
        return cover;
    }

    public long getId() {
        return id;
    }

    /**
     * With no cover photo the offset is 0, so callers need no null check.
     */
    public int getOffsetY() {
        return cover == null ? 0 : cover.getOffsetY();
    }

}
