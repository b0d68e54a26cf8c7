// Stands in for the app's backend: a replacement HTTP server (JDK HttpServer + Gson) whose state lives
// in memory, loaded from seed.json; every answer is the envelope {code, msg, data}.
package trialfield.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * The replacement server. Routes are registered by path ({@link #route} needs a logged-in user,
 * {@link #open} does not); a request path that extends a registered path by more segments passes
 * them as path parameters. Handlers return the envelope's data or throw {@link #fail}.
 */
public class TrialServer {

    public interface Handler {
        Object handle(Req req);
    }

    /** An error answer: the envelope with this code and msg. */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private boolean verbose;
    private volatile CountDownLatch held;

    private TrialServer(int port) throws IOException {
        InputStream in = TrialServer.class.getResourceAsStream("/seed.json");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
        UserRoutes.register(this);
        MessageRoutes.register(this);
        CtcaeRoutes.register(this);
        ToolRoutes.register(this);
        WorkHourRoutes.register(this);
        SiteRoutes.register(this);
        PeopleRoutes.register(this);
        SubjectRoutes.register(this);
        ProjectRoutes.register(this);
        HomeRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free one). */
    public static TrialServer start(int port) throws IOException {
        return new TrialServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TrialServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println("TrialServer listening on http://127.0.0.1:" + server.port() + "/");
    }

    // ---- registry

    /** Registers a route that answers 401 without a known accessToken. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
        needsUser.put(path, true);
    }

    /** Registers a route that works without login. */
    public void open(String path, Handler handler) {
        routes.put(path, handler);
        needsUser.put(path, false);
    }

    public static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    // ---- state

    /** The rows of a seeded table (an empty, kept list when the seed has none). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject find(String table, String idField, int id) {
        for (JsonObject row : table(table)) {
            if (row.has(idField) && row.get(idField).getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * The project's own site at the hospital of the site sent: the sites tab sends one hospital's first
     * site with every project of that hospital.
     */
    public synchronized int projectSite(int projectId, int siteId) {
        JsonObject sent = find("sites", "siteId", siteId);
        if (sent != null && num(sent, "projectId") != projectId) {
            for (JsonObject site : table("sites")) {
                if (num(site, "projectId") == projectId && num(site, "hospitalId") == num(sent, "hospitalId")) {
                    return num(site, "siteId");
                }
            }
        }
        return siteId;
    }

    public synchronized int nextId(String table, String idField) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(idField)) {
                max = Math.max(max, row.get(idField).getAsInt());
            }
        }
        return max + 1;
    }

    /** Issues a new token for the user. */
    public synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    /** Makes a random six-digit SMS code for the mobile and writes it to the log. */
    public synchronized String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    public synchronized boolean checkSms(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    // ---- helpers for handlers

    public static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static int num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** A copy of the object with only the given fields (those it has). */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (o.has(f)) {
                out.add(f, o.get(f));
            }
        }
        return out;
    }

    /** The rows where one of the fields contains key (ignoring case); all rows for an empty key. */
    public static List<JsonObject> search(List<JsonObject> rows, String key, String... fields) {
        if (key == null || key.trim().isEmpty()) {
            return rows;
        }
        String k = key.trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            for (String f : fields) {
                String v = text(row, f);
                if (v != null && v.toLowerCase().contains(k)) {
                    out.add(row);
                    break;
                }
            }
        }
        return out;
    }

    /** The page the request asks for (params pages, 1-based, and pageSize, 10 by default). */
    public static <T> List<T> slice(List<T> rows, Req req) {
        int size = Math.max(1, req.integer("pageSize", 10));
        int from = (Math.max(1, req.integer("pages", 1)) - 1) * size;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** A paged bean: {pageData: the requested page, totalSize: all rows}. */
    public static JsonObject page(List<?> rows, Req req) {
        JsonObject out = new JsonObject();
        out.add("pageData", GSON.toJsonTree(slice(rows, req)));
        out.addProperty("totalSize", rows.size());
        return out;
    }

    /** One object a group, in the map's order: {keyField: the key, listField: the group's rows}. */
    public static List<JsonObject> groups(Map<String, JsonArray> groups, String keyField, String listField) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty(keyField, g.getKey());
            group.add(listField, g.getValue());
            out.add(group);
        }
        return out;
    }

    // ---- transport

    /** Holds every answer back until release(), as a slow network would (tests use it). */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    private void serve(HttpExchange ex) throws IOException {
        CountDownLatch gate = held;
        if (gate != null) {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        JsonObject answer = new JsonObject();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Req req = null;
        try {
            req = new Req(ex.getRequestURI().getRawQuery(), readBody(ex.getRequestBody()));
            Object data;
            synchronized (this) {
                data = dispatch(path, req, ex.getRequestHeaders().getFirst("accessToken"));
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", "成功");
            answer.add("data", GSON.toJsonTree(data));
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
            answer.add("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("code", 500);
            answer.addProperty("msg", "服务器错误: " + e);
            answer.add("data", null);
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " /" + path + " " + (req == null ? "" : req.params)
                    + " -> " + answer.get("code"));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(String path, Req req, String token) {
        // the longest registered path that the request path equals or extends by segments
        String key = path;
        while (!routes.containsKey(key)) {
            int slash = key.lastIndexOf('/');
            if (slash < 0) {
                throw fail(404, "接口不存在: " + path);
            }
            key = key.substring(0, slash);
        }
        if (key.length() < path.length()) {
            for (String segment : path.substring(key.length() + 1).split("/")) {
                req.pathParams.add(segment);
            }
        }
        Integer userId = token == null ? null : tokens.get(token);
        req.user = userId == null ? null : find("users", "id", userId);
        if (req.user == null && needsUser.get(key)) {
            throw fail(401, "登录已失效，请重新登录");
        }
        // a request with a project and a site gets the project's own site at that hospital
        int siteId = req.integer("siteId", 0);
        int ownSite = projectSite(req.integer("projectId", 0), siteId);
        if (ownSite != siteId) {
            req.params.put("siteId", new JsonPrimitive(ownSite));
        }
        return routes.get(key).handle(req);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
