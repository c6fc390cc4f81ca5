/*
 * Response model holding a user and an email address; it has no accessors.
 */
package com.zallenex.schoolsapp.api.models;

import com.zallenex.schoolsapp.api.models.user.User;

public class Verification extends BaseModel {

    private User user;
    private String email;

}
