/*
 * Describes a user type by name and whether it is allowed, as parsed from a response.
 */
package com.zallenex.schoolsapp.api.models;

public class UserType extends BaseModel {

    private boolean allowed;
    private String name;

    public String getName() {
        return name;
    }

    public boolean isAllowed() {
        return allowed;
    }

}
