/*
 * Stand-in for the app's REST backend (DESIGN.md sections 5 and 6): a small HTTP service on
 * loopback that answers the five multipart endpoints of HTTPRequest from a seed data file (users,
 * their vehicles, code lists) and stores uploaded document files in a folder it is given.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests are routed by the path after /rest/v1/. The login path checks the seeded username and
 * password and issues a random token kept in memory. Every other known path finds the user by the
 * AuthToken form field and, for an unknown token, answers serviceStatus error with HTTP 200. An
 * unrecognised path gets a 404. Document ids count up from 1001 and belong to the user who added
 * them, and a file is stored only for that user's document, with FileData base64-decoded into a
 * folder named by the id. Replies are ordered maps that Gson writes as JSON, served on daemon
 * threads.
 */
public class BackendServer {
    private static final String ROOT = "/rest/v1/";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*\\bname=\"([^\"]*)\"");

    /** The seed data file: users with their vehicles, and code lists by type. */
    private static class Seed {
        List<User> users;
        Map<String, List<Map<String, String>>> codelists;
    }

    private static class User {
        String username;
        String password;
        List<Map<String, String>> vehicles;
    }

    private interface Endpoint {
        Object reply(User user, Map<String, String> form) throws IOException;
    }

    private final Gson gson = new Gson();
    private final Seed seed;
    private final File uploadDir;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, User> documents = new ConcurrentHashMap<>();
    private final AtomicInteger lastDocumentId = new AtomicInteger(1000);
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "backend-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer server;

    private BackendServer(Seed seed, File uploadDir) throws IOException {
        this.seed = seed;
        this.uploadDir = uploadDir;
        for (User user : seed.users) users.put(user.username, user);
        endpoints.put("DataAPI/VehicleList/json", (user, form) -> vehicleList(user));
        endpoints.put("codelistapi/CodeListGet/json", (user, form) -> codeList(form.get("CodeListType")));
        endpoints.put("DataAPI/VehicleDocumentAdd/json", this::addDocument);
        endpoints.put("DataAPI/VehicleDocumentFileAdd/json", this::addDocumentFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts the service on a free loopback port, seeded from the file named by the system
     * property backend.seed, else from the class path resource /backend-seed.json.
     */
    public static BackendServer start(File uploadDir) {
        String seedFile = System.getProperty("backend.seed");
        try (InputStream in = seedFile != null ? Files.newInputStream(new File(seedFile).toPath())
                : BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            return new BackendServer(seed, uploadDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The API root the app appends its endpoint paths to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith(ROOT) ? path.substring(ROOT.length()).trim() : "";
        Map<String, String> form = parseForm(exchange);
        Object reply;
        if (name.equals("AuthenticationAPI/AuthenticateInternal/json")) {
            reply = authenticate(form);
        } else if (!endpoints.containsKey(name)) {
            reply = null;
        } else {
            User user = tokens.get(form.getOrDefault("AuthToken", ""));
            reply = user == null ? map("serviceStatus", "error", "data", map("status", "unknown token"))
                    : endpoints.get(name).reply(user, form);
        }
        byte[] body = (reply == null ? "{\"error\":\"not found\"}" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object authenticate(Map<String, String> form) {
        User user = users.get(form.getOrDefault("Username", ""));
        if (user == null || !user.password.equals(form.get("Password"))) {
            return map("serviceStatus", "ok", "data", map("authStatus", "error"));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return map("serviceStatus", "ok", "data", map("authStatus", "ok", "authToken", token));
    }

    private Object vehicleList(User user) {
        return map("serviceStatus", "ok", "data",
                map("status", "ok", "Vehicles", map("Vehicle", user.vehicles)));
    }

    private Object codeList(String type) {
        List<Map<String, String>> items = type == null ? null : seed.codelists.get(type);
        if (items == null) {
            return map("serviceStatus", "ok", "data", map("status", "unknown code list type"));
        }
        return map("serviceStatus", "ok", "data", map("status", "ok",
                "Codelists", List.of(map("Codelist", List.of(map("Item", items))))));
    }

    private Object addDocument(User user, Map<String, String> form) {
        String plate = form.get("VehiclePlateNumber");
        String category = form.get("DocumentCategory");
        String status = user.vehicles.stream().noneMatch(v -> v.get("VehiclePlateNumber").equals(plate)) ? "unknown vehicle"
                : seed.codelists.get("DocumentCategory").stream().noneMatch(i -> i.get("Key").equals(category)) ? "unknown category"
                : null;
        if (status != null) {
            return map("serviceStatus", "ok", "data", map("status", status));
        }
        String id = String.valueOf(lastDocumentId.incrementAndGet());
        documents.put(id, user);
        return map("serviceStatus", "ok", "data",
                map("status", "ok", "VehicleDocument", map("VehicleDocumentID", id)));
    }

    private Object addDocumentFile(User user, Map<String, String> form) throws IOException {
        String id = form.getOrDefault("VehicleDocumentID", "");
        if (documents.get(id) != user) {
            return map("serviceStatus", "error", "Data", map("status", "unknown document", "serviceStatus", "error"));
        }
        File folder = new File(uploadDir, id);
        folder.mkdirs();
        byte[] data = Base64.getMimeDecoder().decode(form.getOrDefault("FileData", ""));
        Files.write(new File(folder, form.get("FileName")).toPath(), data);
        return map("serviceStatus", "ok", "Data", map("status", "ok", "serviceStatus", "ok"));
    }

    /** Reads a multipart/form-data body into its text fields by name. */
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (!boundary.find()) return form;
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (name.find()) {
                String value = part.substring(headersEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
