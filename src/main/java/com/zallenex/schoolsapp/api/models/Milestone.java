/*
 * Names a milestone by a string kind; the constants list the kinds referred to by name in code.
 */
package com.zallenex.schoolsapp.api.models;

public class Milestone extends BaseModel {

    public static final String KIND_PROFILE_HOMETOWN = "profile_hometown";
    public static final String KIND_PROFILE_MAJOR = "profile_major";
    public static final String KIND_REGISTRATION_FINISHED = "registration_finished";

    private String kind;

    /**
     * The kind is stored as given; nothing checks it against the constants.
     */
    public Milestone(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

}
