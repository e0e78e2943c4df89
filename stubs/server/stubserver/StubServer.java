/*
 * Stand-in for the app's backend (not the real server): a small JDK HTTP server that answers every
 * endpoint the app calls, computed from the seed data in seed.json (kept in memory) and the request.
 * Wire format, as api.ApiService sends it: the api.Header as JSON in the HTTP header named by
 * @ReqPackHeader; GET data as query parameters, POST data as a JSON object body. Every answer is the
 * envelope {"Meta":{"Status":0,"Message":""},"Response":...}; Status 100 when a call that needs login
 * has no valid token.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {
    public static final int PORT = 8093;
    public static final String SEED = "stubs/server/stubserver/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One endpoint: returns the Response part, or throws ApiError for a non-zero Status. */
    public interface Endpoint {
        Object handle(Request request) throws ApiError;
    }

    /** A non-zero Meta.Status with its message. */
    public static class ApiError extends Exception {
        public final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What the app sent: its data fields, its header and the user its token belongs to. */
    public static class Request {
        public final String method;
        public final String path;
        public final JsonObject data;
        public final JsonObject header;
        public final JsonObject user;
        public final HttpExchange exchange;
        public final byte[] body;

        Request(String method, String path, JsonObject data, JsonObject header, JsonObject user,
                HttpExchange exchange, byte[] body) {
            this.method = method;
            this.path = path;
            this.data = data;
            this.header = header;
            this.user = user;
            this.exchange = exchange;
            this.body = body;
        }

        public boolean has(String key) {
            return data.has(key) && !data.get(key).isJsonNull() && !"".equals(data.get(key).getAsString());
        }

        public String str(String key) {
            return has(key) ? data.get(key).getAsString() : null;
        }

        public int num(String key, int otherwise) {
            return has(key) ? (int) Double.parseDouble(data.get(key).getAsString()) : otherwise;
        }

        public double dbl(String key, double otherwise) {
            return has(key) ? Double.parseDouble(data.get(key).getAsString()) : otherwise;
        }
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Map<String, Boolean> needsLogin = new HashMap<String, Boolean>();
    /** The seed data, changed in memory by the calls. */
    public JsonObject db;

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        CoreApi.register(this);
        HomeApi.register(this);
        DoctorsApi.register(this);
        LoginOrderApi.register(this);
        HospitalApi.register(this);
        ClassesApi.register(this);
        MyApi.register(this);
        http.start();
    }

    /**
     * Starts the server on PORT and puts the seed data back. Robolectric may load this class once per
     * sandbox: the one started last owns the port, and stops the others' first.
     */
    public static synchronized StubServer start() {
        try {
            if (running == null) {
                Object other = System.getProperties().get("stubserver.stop");
                if (other instanceof Runnable) {
                    ((Runnable) other).run();
                }
                running = new StubServer(PORT);
                System.getProperties().put("stubserver.stop", new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
            }
            running.reset();
            return running;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public synchronized void reset() {
        try {
            db = JsonParser.parseString(new String(Files.readAllBytes(new File(SEED).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Adds an endpoint; the path is matched without a leading '/' and without case. */
    public void on(String path, boolean login, Endpoint endpoint) {
        String key = normalise(path);
        endpoints.put(key, endpoint);
        needsLogin.put(key, login);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> found = rows(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows of a table whose field equals the value, in table order. */
    public List<JsonObject> rows(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The next free Id of a table. */
    public int nextId(String table) {
        return nextId(table, "Id");
    }

    /** The next free value of a table's numeric key field. */
    public int nextId(String table, String field) {
        int max = 0;
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().has(field)) {
                max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
            }
        }
        return max + 1;
    }

    /** A copy of the object with only the given keys (those it has). */
    public static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                out.add(k, from.get(k));
            }
        }
        return out;
    }

    /** One page (1-based PageIndex) of a list. */
    public static JsonArray page(JsonArray all, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Distance in metres between two points. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static String normalise(String path) {
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = normalise(ex.getRequestURI().getRawPath());
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null && path.indexOf('/') > 0) {
                // A folder's files: "folder/*" answers every path under folder/.
                path = path.substring(0, path.indexOf('/')) + "/*";
                endpoint = endpoints.get(path);
            }
            if (endpoint == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject data = new JsonObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        data.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null && type.contains("json")) {
                JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                        data.add(e.getKey(), e.getValue());
                    }
                }
            }
            String headerText = ex.getRequestHeaders().getFirst("Header");
            JsonObject header = headerText == null ? new JsonObject()
                    : JsonParser.parseString(URLDecoder.decode(headerText, "UTF-8")).getAsJsonObject();
            JsonObject answer = new JsonObject();
            JsonObject meta = new JsonObject();
            Object result = null;
            synchronized (this) {
                JsonObject user = null;
                if (header.has("Token") && !header.get("Token").isJsonNull()
                        && !header.get("Token").getAsString().isEmpty()) {
                    user = find("Users", "Token", header.get("Token").getAsString());
                }
                Request request = new Request(ex.getRequestMethod(), path, data, header, user, ex, body);
                try {
                    if (needsLogin.get(path) && user == null) {
                        throw new ApiError(100, "请先登录");
                    }
                    result = endpoint.handle(request);
                    String message = "";
                    if (result instanceof Said) {
                        message = ((Said) result).message;
                        result = ((Said) result).response;
                    }
                    meta.addProperty("Status", 0);
                    meta.addProperty("Message", message);
                } catch (ApiError e) {
                    meta.addProperty("Status", e.status);
                    meta.addProperty("Message", e.getMessage());
                }
            }
            if (result instanceof RawReply) {
                RawReply raw = (RawReply) result;
                for (Map.Entry<String, String> h : raw.headers.entrySet()) {
                    ex.getResponseHeaders().add(h.getKey(), h.getValue());
                }
                send(ex, raw.code, raw.type, raw.body);
                return;
            }
            answer.add("Meta", meta);
            answer.add("Response", result == null ? JsonNull.INSTANCE
                    : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A success whose Message the app shows, with its Response (or null). */
    public static class Said {
        final String message;
        final Object response;

        public Said(String message, Object response) {
            this.message = message;
            this.response = response;
        }
    }

    /** An answer outside the envelope (pages, uploads). */
    public static class RawReply {
        public final int code;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<String, String>();

        public RawReply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** All bytes of a stream. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
