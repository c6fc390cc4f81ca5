/*
 * Collects profile fields to send as a string-keyed map.
 */
package com.zallenex.schoolsapp.api.models.user;

import java.util.HashMap;
import java.util.Map;

public class UserDetailsBody {


    private Map<String, Object> userDetails;


    public UserDetailsBody() {
        userDetails = new HashMap<>();
    }

    public Map getMap() {
        // Returns the live map, not a copy, so later put calls still show in it.
        return userDetails;
    }


    public void putAboutMe(String aboutMe) {
        userDetails.put("about", aboutMe);
    }

    public void putHometown(User user) {
        // Reads the user's current hometown text and coordinates, so call it after the hometown
        // setters; keys are hometown, lat and long.
        userDetails.put("hometown", user.getHometown());
        userDetails.put("lat", user.getHometownLatitude());
        userDetails.put("long", user.getHometownLongitude());
    }

}
