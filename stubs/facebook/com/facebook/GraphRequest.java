// Stand-in for the Facebook SDK's GraphRequest (the Graph API cannot be reached here): answers
// GET requests for "me" (or the token's user id) from local values instead of the network. The
// profile's id is the access token's user id; name and email come from the system properties
// facebook.stub.name / facebook.stub.email, and any field can be set with putMeField (e.g. a
// "cover" object with "source" and "offset_y"). Without a token, or for any other path, the
// answer has no JSON object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final Map<String, Object> meFields = new LinkedHashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /**
     * Sets (or with a null value removes) a field of the "me" profile; a test's hook.
     */
    public static void putMeField(String name, Object value) {
        if (value == null) {
            meFields.remove(name);
        } else {
            meFields.put(name, value);
        }
    }

    public static void clearMeFields() {
        meFields.clear();
    }

    /**
     * Answers on the main thread, as the real requests do.
     */
    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        // Any method but GET gets no JSON object here, where the SDK sends the request to the
        // Graph API.
        if (accessToken == null || httpMethod != HttpMethod.GET) {
            return new GraphResponse(null);
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", accessToken.getUserId());
            me.put("name", System.getProperty("facebook.stub.name", "Test User"));
            me.put("email", System.getProperty("facebook.stub.email", "test.user@campus.example"));
            for (Map.Entry<String, Object> field : meFields.entrySet()) {
                me.put(field.getKey(), field.getValue());
            }
            if (!"me".equals(graphPath) && !me.optString("id").equals(graphPath)) {
                return new GraphResponse(null);
            }
            String fields = parameters == null ? null : parameters.getString("fields");
            // Without a fields parameter the whole profile is returned, email included; the Graph
            // API gives only id and name.
            if (fields == null) {
                return new GraphResponse(me);
            }
            // Only the id and the asked-for fields are returned.
            JSONObject answer = new JSONObject();
            answer.put("id", me.get("id"));
            for (String field : fields.split(",")) {
                if (me.has(field.trim())) {
                    answer.put(field.trim(), me.get(field.trim()));
                }
            }
            return new GraphResponse(answer);
        } catch (JSONException e) {
            return new GraphResponse(null);
        }
    }
}
