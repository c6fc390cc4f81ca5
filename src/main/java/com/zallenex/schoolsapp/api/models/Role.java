package com.zallenex.schoolsapp.api.models;

/**
 * A role a user holds at the school, such as student or staff; the feed can be filtered by one.
 */
public class Role {

    private long id;
    private String name;

    /**
     * Id and name are fixed here; there are no setters.
     */
    public Role(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
