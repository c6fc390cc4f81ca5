// Stand-in for the Facebook SDK's GraphResponse (the Graph API cannot be reached here): the JSON
// object the stand-in GraphRequest answered with, or null when it had no answer.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
