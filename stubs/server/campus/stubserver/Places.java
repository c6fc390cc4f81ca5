// Stand-in for the Places web service (stubs/server): autocomplete/json and details/json in the
// Google Places shape (predictions; result.geometry.location), computed from the seeded places.
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

import static campus.stubserver.Store.str;

final class Places {
    private Places() {
    }

    static void register(StubServer s) {
        Store db = s.store;
        String prefix = "/maps/api/place";

        // Places whose description contains the input (case-insensitive), best (prefix) matches first.
        s.route("GET /autocomplete/json", prefix, false, r -> {
            JsonObject denied = checkKey(db, r);
            if (denied != null) return denied;
            // A missing input is treated as empty here and answers ZERO_RESULTS. The Google Places
            // service instead answers INVALID_REQUEST when the required input parameter is absent.
            String input = r.param("input") == null ? "" : r.param("input").trim().toLowerCase(Locale.US);
            JsonArray predictions = new JsonArray();
            for (int pass = 0; pass < 2; pass++) {
                // Only the seeded places are searched, by plain substring. Google searches its own
                // place data and ranks the results itself.
                for (JsonObject p : db.table("places")) {
                    String description = str(p, "description");
                    int at = description.toLowerCase(Locale.US).indexOf(input);
                    if (input.isEmpty() || at < 0 || (pass == 0) != (at == 0)) continue;
                    JsonObject prediction = new JsonObject();
                    prediction.addProperty("description", description);
                    prediction.addProperty("id", str(p, "place_id"));
                    prediction.addProperty("place_id", str(p, "place_id"));
                    prediction.addProperty("reference", str(p, "place_id"));
                    JsonArray matched = new JsonArray();
                    JsonObject m = new JsonObject();
                    m.addProperty("offset", at);
                    m.addProperty("length", input.length());
                    matched.add(m);
                    prediction.add("matched_substrings", matched);
                    JsonArray terms = new JsonArray();
                    int offset = 0;
                    for (String term : description.split(", ")) {
                        JsonObject t = new JsonObject();
                        t.addProperty("offset", offset);
                        t.addProperty("value", term);
                        terms.add(t);
                        offset += term.length() + 2;
                    }
                    prediction.add("terms", terms);
                    JsonArray types = p.has("types") ? p.getAsJsonArray("types").deepCopy() : new JsonArray();
                    types.add("geocode");
                    prediction.add("types", types);
                    predictions.add(prediction);
                }
            }
            JsonObject o = new JsonObject();
            o.add("predictions", predictions);
            o.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            return o;
        });

        s.route("GET /details/json", prefix, false, r -> {
            JsonObject denied = checkKey(db, r);
            if (denied != null) return denied;
            // Without reference or placeid this stub answers NOT_FOUND. The Google service answers
            // INVALID_REQUEST for a missing place id.
            String ref = r.param("reference") != null ? r.param("reference") : r.param("placeid");
            for (JsonObject p : db.table("places")) {
                if (!str(p, "place_id").equals(ref)) continue;
                JsonObject location = new JsonObject();
                location.add("lat", p.get("lat"));
                location.add("lng", p.get("lng"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.addProperty("place_id", ref);
                result.addProperty("reference", ref);
                result.addProperty("name", str(p, "description").split(",")[0]);
                result.addProperty("formatted_address", str(p, "description"));
                result.add("geometry", geometry);
                result.add("types", p.has("types") ? p.get("types").deepCopy() : new JsonArray());
                JsonObject o = new JsonObject();
                o.add("result", result);
                o.addProperty("status", "OK");
                return o;
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "NOT_FOUND");
            return o;
        });
    }

    /** Like the real service, a wrong key answers 200 with status REQUEST_DENIED. */
    private static JsonObject checkKey(Store db, StubServer.Req r) {
        String key = db.config("places_key");
        // With no places_key configured, any key, or none, is accepted. The Google service always
        // requires a valid key.
        if (key == null || key.equals(r.param("key"))) return null;
        JsonObject o = new JsonObject();
        o.add("predictions", new JsonArray());
        o.addProperty("status", "REQUEST_DENIED");
        o.addProperty("error_message", "The provided API key is invalid.");
        return o;
    }
}
