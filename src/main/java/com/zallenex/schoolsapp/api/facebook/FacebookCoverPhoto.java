/*
 * Holds a cover photo's image source and vertical offset, each read through a getter.
 */
package com.zallenex.schoolsapp.api.facebook;

public class FacebookCoverPhoto {

    protected long id;
    protected String source;
    protected int offsetY;

    public String getSource() {
        return source;
    }

    public int getOffsetY() {
        return offsetY;
    }

}
