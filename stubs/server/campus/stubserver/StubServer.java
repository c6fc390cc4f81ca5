// Stand-in for the app's own REST API server, the Places web service and the Pusher realtime
// service: one loopback HTTP server (JDK com.sun.net.httpserver) plus a Pusher-protocol WebSocket
// server, answering from the in-memory Store that starts from stubs/server/seed.json.
package campus.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start from a test with {@code StubServer.start()} (sets the schoolsapp.* system properties that
 * ApiProvider, GooglePlacesHelper and PusherHelper read) and {@code StubServer.stop()}; or run
 * {@code main} for a standalone server. Routes: {@code on("GET /v1/x/{id}", r -> ...)} needs a
 * valid api_key (and school), {@code onPublic(...)} does not; both are under /api.
 */
public class StubServer {
    public static final String PROP_API = "schoolsapp.api";
    public static final String PROP_PLACES = "schoolsapp.places";
    public static final String PROP_PUSHER_AUTH = "schoolsapp.pusher.auth";
    public static final String PROP_PUSHER_HOST = "schoolsapp.pusher.host";
    public static final String PROP_PUSHER_PORT = "schoolsapp.pusher.wsPort";
    public static final String PROP_PUSHER_ENCRYPTED = "schoolsapp.pusher.encrypted";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer running;

    public final Store store;
    public final Realtime realtime;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    public interface Handler {
        /** Returns the reply body: a JsonElement, any object Gson can write, or null for {}. */
        Object handle(Req r) throws Exception;
    }

    /** Thrown by handlers: becomes an HTTP status with a {"message", "code"} body (BaseModel). */
    public static class ApiError extends RuntimeException {
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public StubServer(Store store) {
        this.store = store;
        this.realtime = new Realtime(store);
        // Every API registers its routes here; area APIs add one line each.
        PublicApi.register(this);
        MessagesApi.register(this);
        FeedApi.register(this);
        ListingsApi.register(this);
        NotificationsApi.register(this);
        AccountApi.register(this);
        DirectoryApi.register(this);
        Places.register(this);
        realtime.register(this);
    }

    // ---- lifecycle ------------------------------------------------------------------------------

    /** Starts a fresh server (seed data reloaded) on free loopback ports and points the app at it. */
    public static synchronized StubServer start() {
        stop();
        StubServer server = new StubServer(Store.fromSeed());
        server.listen(0);
        running = server;
        System.setProperty(PROP_API, server.baseUrl() + "/api");
        System.setProperty(PROP_PLACES, server.baseUrl() + "/maps/api/place");
        System.setProperty(PROP_PUSHER_AUTH, server.baseUrl() + "/api/v3/pusher/auth?school=%s&api_key=%s");
        System.setProperty(PROP_PUSHER_HOST, "127.0.0.1");
        System.setProperty(PROP_PUSHER_PORT, String.valueOf(server.realtime.port()));
        System.setProperty(PROP_PUSHER_ENCRYPTED, "false");
        return server;
    }

    /** Stops the server started by start(), if any, and clears the system properties. */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
            for (String p : new String[]{PROP_API, PROP_PLACES, PROP_PUSHER_AUTH, PROP_PUSHER_HOST,
                    PROP_PUSHER_PORT, PROP_PUSHER_ENCRYPTED}) {
                System.clearProperty(p);
            }
        }
    }

    /** The server start() started, or null. */
    public static StubServer get() {
        return running;
    }

    public void listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        realtime.listen();
    }

    public void close() {
        realtime.close();
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Pushes a realtime event to every socket subscribed to the channel. */
    public void trigger(String channel, String event, Object data) {
        realtime.trigger(channel, event, data, null);
    }

    /** The link last "mailed" by /v1/verify to that address (it opens UrlInterceptorActivity), or null. */
    public String verificationLink(String email) {
        String link = null;
        synchronized (store) {
            for (JsonObject v : store.table("verifications")) {
                if (email.equalsIgnoreCase(Store.str(v, "email"))) link = Store.str(v, "link");
            }
        }
        return link;
    }

    // ---- routing --------------------------------------------------------------------------------

    /** "METHOD /path/{param}" under /api, needing a known api_key (and matching school). */
    public void on(String methodAndPath, Handler h) {
        route(methodAndPath, "/api", true, h);
    }

    /** "METHOD /path/{param}" under /api, open to anyone. */
    public void onPublic(String methodAndPath, Handler h) {
        route(methodAndPath, "/api", false, h);
    }

    /** Any absolute path, e.g. the Places service's /maps/api/place/... */
    public void route(String methodAndPath, String prefix, boolean auth, Handler h) {
        String[] mp = methodAndPath.split(" ", 2);
        routes.add(new Route(mp[0], prefix + mp[1], auth, h));
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String template, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(re.toString());
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        byte[] raw = null;
        try {
            Req r = new Req(this, ex);
            Route best = null;
            Matcher bestMatch = null;
            boolean pathKnown = false;
            // A route with fewer {params} wins, so /v1/users/search beats /v1/users/{id}.
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (route.method.equals(r.method) && (best == null || route.names.size() < best.names.size())) {
                    best = route;
                    bestMatch = m;
                }
            }
            if (best == null) throw new ApiError(pathKnown ? 405 : 404, "No route for " + r.method + " " + r.path);
            for (int i = 0; i < best.names.size(); i++) {
                r.pathParams.put(best.names.get(i), URLDecoder.decode(bestMatch.group(i + 1), "UTF-8"));
            }
            synchronized (store) {
                if (best.auth) r.account();
                Object result = best.handler.handle(r);
                // A byte[] reply (a photo) is sent as it is.
                if (result instanceof byte[]) raw = (byte[]) result;
                out = result == null || raw != null ? new JsonObject()
                        : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
            }
        } catch (ApiError e) {
            status = e.status;
            out = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error(500, String.valueOf(e));
        }
        byte[] bytes = raw != null ? raw : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? "image/jpeg" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("code", code);
        return o;
    }

    // ---- request --------------------------------------------------------------------------------

    /** One request: path params, query and form (urlencoded or multipart) params, JSON body. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        private final StubServer server;
        private JsonElement json = JsonNull.INSTANCE;
        private JsonObject account;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            parseUrlEncoded(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (body.length > 0) {
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new ApiError(400, "Body is not JSON");
                }
            }
        }

        public String path(String name) {
            return pathParams.get(name);
        }

        public long pathLong(String name) {
            try {
                return Long.parseLong(pathParams.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "Not a number: " + pathParams.get(name));
            }
        }

        /** First query/form/multipart value of name, or null. */
        public String param(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** All values, e.g. params("user_ids[]"). */
        public List<String> params(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        /** A param that must be present and non-empty (422 otherwise). */
        public String require(String name) {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) throw new ApiError(422, name + " is required");
            return v;
        }

        /** The JSON body as an object ({} when none). */
        public JsonObject body() {
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        public JsonElement json() {
            return json;
        }

        /** The account of api_key; 403 (the app's bad-api-key status) when unknown or of another school. */
        public JsonObject account() {
            if (account == null) account = server.store.accountForKey(param("api_key"), param("school"));
            return account;
        }

        public long userId() {
            return account().get("id").getAsLong();
        }

        /** Slug of the account's school. */
        public String school() {
            return account().get("school").getAsString();
        }

        private void parseUrlEncoded(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name.group(1), bytes);
                    continue;
                }
                String text = new String(bytes, StandardCharsets.UTF_8);
                // Retrofit's Gson converter sends a String @Part as a JSON string ("text").
                if (head.toLowerCase().contains("application/json")) {
                    JsonElement e = JsonParser.parseString(text);
                    text = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
                params.computeIfAbsent(name.group(1), x -> new ArrayList<>()).add(text);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- reply helpers --------------------------------------------------------------------------

    /**
     * One page of items as the app's PagingList reads it: data, page (start of the next page, the
     * app sends it back as page_start), last_page, total_count.
     */
    public static JsonObject page(List<? extends JsonElement> items, String pageStart, int size) {
        int from = 0;
        try {
            if (pageStart != null && !pageStart.isEmpty()) from = Integer.parseInt(pageStart);
        } catch (NumberFormatException ignored) {
        }
        from = Math.max(0, Math.min(from, items.size()));
        int to = Math.min(items.size(), from + size);
        JsonArray data = new JsonArray();
        for (JsonElement e : items.subList(from, to)) data.add(e);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("page", to < items.size() ? new JsonPrimitive(String.valueOf(to)) : JsonNull.INSTANCE);
        o.addProperty("last_page", to >= items.size());
        o.addProperty("total_count", items.size());
        return o;
    }

    /** Standalone: java campus.stubserver.StubServer [port]; prints the -D settings for the app. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Store.fromSeed());
        server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-D" + PROP_API + "=" + server.baseUrl() + "/api");
        System.out.println("-D" + PROP_PLACES + "=" + server.baseUrl() + "/maps/api/place");
        System.out.println("-D" + PROP_PUSHER_AUTH + "=" + server.baseUrl() + "/api/v3/pusher/auth?school=%s&api_key=%s");
        System.out.println("-D" + PROP_PUSHER_HOST + "=127.0.0.1 -D" + PROP_PUSHER_PORT + "=" + server.realtime.port()
                + " -D" + PROP_PUSHER_ENCRYPTED + "=false");
        Thread.currentThread().join();
    }
}
