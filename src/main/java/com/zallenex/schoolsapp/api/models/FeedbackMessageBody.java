/*
 * Builds a feedback request body as a map keyed by snake_case field names.
 */
package com.zallenex.schoolsapp.api.models;

import java.util.HashMap;
import java.util.Map;

public class FeedbackMessageBody {
    private Map<String, Object> feedbackMessages = new HashMap<>();

    /**
     * userType must not be null, because its name is read here; the other values are stored as
     * given, even when null.
     */
    public FeedbackMessageBody(String firstName, String lastName, String email, String body, UserType userType ) {
        this.feedbackMessages.put("first_name", firstName);
        this.feedbackMessages.put("last_name", lastName);
        this.feedbackMessages.put("email",email);
        this.feedbackMessages.put("body",body);
        this.feedbackMessages.put("user_type",userType.getName());
    }


}
