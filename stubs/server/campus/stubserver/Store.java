// Stand-in server data (stubs/server): everything the stand-in for the app's API holds, in memory,
// loaded from seed.json. Records are JsonObjects in the API's own snake_case form; keys starting
// with "_" are server-only and never sent.
package campus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Store {
    /** Where the seed is read from; default stubs/server/seed.json from the working directory up. */
    public static final String PROP_SEED = "schoolsapp.stub.seed";

    public final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    public Store(JsonObject seed) {
        this.seed = seed;
    }

    public static Store fromSeed() {
        String configured = System.getProperty(PROP_SEED);
        Path path = configured != null ? Paths.get(configured) : null;
        for (Path dir = Paths.get("").toAbsolutePath(); path == null && dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(candidate)) path = candidate;
        }
        try (InputStream in = path != null ? Files.newInputStream(path)
                : Store.class.getResourceAsStream("/campus/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("stubs/server/seed.json not found (run from the project root or set -D" + PROP_SEED + ")");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The live records of a kind ("schools", "users", "posts", ...), first copied from the seed's
     * array of that name, or empty when the seed has none. Add to it to create records.
     */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            List<JsonObject> list = new ArrayList<>();
            if (seed.has(n)) for (JsonElement e : seed.getAsJsonArray(n)) list.add(e.getAsJsonObject().deepCopy());
            return list;
        });
    }

    /** The record of the table with that "id" (compared as text, so slugs and numbers both work). */
    public JsonObject find(String table, Object id) {
        for (JsonObject o : table(table)) {
            if (o.has("id") && o.get("id").getAsString().equals(String.valueOf(id))) return o;
        }
        return null;
    }

    /** Like find, but 404 when missing. */
    public JsonObject get(String table, Object id) {
        JsonObject o = find(table, id);
        if (o == null) throw new StubServer.ApiError(404, table + " " + id + " not found");
        return o;
    }

    /** Adds the record with the next free numeric id, and returns it. */
    public JsonObject insert(String table, JsonObject record) {
        long max = 0;
        for (JsonObject o : table(table)) {
            if (o.has("id") && o.get("id").getAsJsonPrimitive().isNumber()) max = Math.max(max, o.get("id").getAsLong());
        }
        record.addProperty("id", max + 1);
        table(table).add(record);
        return record;
    }

    public String config(String key) {
        return seed.has(key) ? seed.get(key).getAsString() : null;
    }

    /** The current time as the app's UtcDateTypeAdapter parses it: 2016-03-04T10:20:30.123Z. */
    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    public static String newKey(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** A deep copy without the server-only "_" keys. */
    public static JsonObject publicCopy(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) copy.add(e.getKey(), e.getValue().deepCopy());
        }
        return copy;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---- schools, people, accounts --------------------------------------------------------------

    public JsonObject schoolView(String slug) {
        return publicCopy(get("schools", slug));
    }

    /** The account (a per-school user) holding the api key; 403 if none, or of another school. */
    public JsonObject accountForKey(String apiKey, String school) {
        for (JsonObject a : table("users")) {
            if (apiKey != null && apiKey.equals(str(a, "api_key"))) {
                if (school != null && !school.equals(str(a, "school"))) break;
                return a;
            }
        }
        throw new StubServer.ApiError(403, "Invalid API key");
    }

    public JsonObject person(String fbUid) {
        for (JsonObject p : table("people")) if (fbUid.equals(str(p, "fb_uid"))) return p;
        return null;
    }

    public JsonObject personByToken(String fbToken) {
        for (JsonObject p : table("people")) if (fbToken != null && fbToken.equals(str(p, "_fb_token"))) return p;
        return null;
    }

    public List<JsonObject> accountsOf(String fbUid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : table("users")) if (fbUid.equals(str(a, "fb_uid"))) list.add(a);
        return list;
    }

    public List<JsonObject> accountsAt(String school) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : table("users")) if (school.equals(str(a, "school"))) list.add(a);
        return list;
    }

    /** The signed-in Facebook user as User reads it, its per-school accounts under "users". */
    public JsonObject personView(JsonObject person) {
        JsonObject v = publicCopy(person);
        JsonArray accounts = new JsonArray();
        for (JsonObject a : accountsOf(str(person, "fb_uid"))) accounts.add(accountView(a, true));
        v.add("users", accounts);
        return v;
    }

    /**
     * An account as User/UserAccount read it: names from its person, school as an object,
     * community ids expanded; api_key only for the account's owner (self).
     */
    public JsonObject accountView(JsonObject account, boolean self) {
        JsonObject v = publicCopy(account);
        JsonObject person = person(str(account, "fb_uid"));
        if (person != null) {
            for (String k : new String[]{"first_name", "last_name"}) {
                if (!v.has(k) && person.has(k)) v.add(k, person.get(k));
            }
        }
        v.add("school", schoolView(str(account, "school")));
        if (!self) {
            v.remove("api_key");
            v.remove("email");
        }
        if (v.has("majors")) {
            JsonArray majors = new JsonArray();
            for (JsonElement id : v.getAsJsonArray("majors")) majors.add(communityView(id.getAsLong()));
            v.add("majors", majors);
        }
        for (String k : new String[]{"residence", "campus", "class_year", "orientation_group"}) {
            if (v.has(k) && v.get(k).isJsonPrimitive()) v.add(k, communityView(v.get(k).getAsLong()));
        }
        return v;
    }

    public JsonObject communityView(long id) {
        JsonObject c = publicCopy(get("communities", id));
        c.remove("school");
        return c;
    }
}
