/*
 * A read-only title and value pair filled in by parsing.
 */
package com.zallenex.schoolsapp.api.models;

public class UserTag {

    private String title;
    private String value;

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

}
