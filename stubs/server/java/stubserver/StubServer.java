/*
 * Stand-in for the utility's web API, the server behind the app's API base URL that the request
 * classes (LoginService, AccountApi, BillingRequests ...) post to. The real server can't be had;
 * this one listens on 127.0.0.1 on a free port, keeps its state in memory (State, seeded from
 * stubs/server/data/) and computes each reply from the request and that state.
 *
 * Replies use the envelope app.remote.RequestHandler reads:
 *   {"responsestatus":"1","result":{"Status":"1","Data":<object or array>,"Message":""}}    success
 *   {"responsestatus":"1","result":{"Status":"1","Data":null,"Message":"<text>"}}           success, message only
 *   {"responsestatus":"1","result":{"Status":"0","Data":null,"Message":"<text>"}}           refusal
 * An unknown path or a broken body gets an HTTP error with {"error":{"Message":"<text>"}}.
 *
 * Each part adds its endpoints in its own handler file (StartupHandlers, later BillingHandlers ...)
 * with a static register(StubServer) method, listed in PARTS below.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class StubServer {

    /**
     * Root of the API paths under the base URL, as the app builds them
     * (ScmAppSettings: getApiBaseUrl() = server root + "api/").
     */
    public static final String API = "api/";

    /** The handler files of the parts; each part adds its own here. */
    private static final List<Consumer<StubServer>> PARTS = List.of(
            StartupHandlers::register,
            LoginHandlers::register,
            DashboardHandlers::register,
            BillingHandlers::register,
            OutageHandlers::register,
            EvHandlers::register,
            FootprintHandlers::register,
            WaterWasteHandlers::register,
            EfficiencyHandlers::register,
            LowIncomeHandlers::register,
            UsageHandlers::register,
            CompareHandlers::register,
            FormsHandlers::register,
            MarketHandlers::register,
            AccountHandlers::register,
            NotifyHandlers::register,
            SmartHomeHandlers::register);

    /** One endpoint: computes the reply's Data from the request and the state, or refuses. */
    public interface Endpoint {
        Object handle(Request request) throws Refusal;
    }

    /** Thrown by an endpoint to refuse: the reply carries Status "0" and this message. */
    public static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        public Refusal(String message) {
            super(message);
        }
    }

    /** Returned by an endpoint for a success without Data, shown to the user as a message. */
    public static final class Message {
        final String text;

        public Message(String text) {
            this.text = text;
        }
    }

    /**
     * Returned by an endpoint whose reply is not in the envelope: the body is sent as it is (as the
     * marketplace's shop API and a few bare services answer).
     */
    public static final class Raw {
        final String body;
        final byte[] bytes;
        final String contentType;

        public Raw(String body) {
            this.body = body;
            this.bytes = null;
            this.contentType = null;
        }

        /** A file sent as it is (an image, a PDF...), with its content type. */
        public Raw(byte[] bytes, String contentType) {
            this.body = null;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** One request: method, path (after the base URL), JSON body params plus query params, headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final JsonObject params;
        public final Headers headers;
        /** The body as sent (a multipart upload's parts are read from it; see Multipart). */
        public final byte[] body;

        Request(String method, String path, JsonObject params, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        /** True when the param is present (keys match ignoring case, as the app's are mixed). */
        public boolean has(String name) {
            return find(name) != null;
        }

        /** The param as text: "" when missing or null; numbers and booleans as written. */
        public String param(String name) {
            JsonElement value = find(name);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        public String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }

        private JsonElement find(String name) {
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    /** The same services over HTTPS (see Tls), for the app's https-only calls. */
    private HttpsServer https;
    private final State state;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private volatile boolean log;

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    /** Starts a server on 127.0.0.1 on a free port, seeded from the default data folder. */
    public static StubServer start() {
        return start(State.defaultDataDir());
    }

    public static StubServer start(Path dataDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            StubServer server = new StubServer(http, new State(dataDir));
            for (Consumer<StubServer> part : PARTS) {
                part.accept(server);
            }
            http.createContext("/", server::counted);
            http.start();
            server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.https.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
            server.https.createContext("/", server::counted);
            server.https.start();
            server.state.setBaseUrl(server.baseUrl());
            server.state.setSecureBaseUrl(server.secureBaseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/": the server root the app's base-URL setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public State state() {
        return state;
    }

    /** Serves path (relative to the base URL, e.g. API + "UserLogin/ValidateUserLogin"); case is ignored. */
    public void register(String path, Endpoint endpoint) {
        routes.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    /** The endpoint serving path so far, or null (a part may hand on the requests it does not serve). */
    public Endpoint registered(String path) {
        return routes.get(path.toLowerCase(Locale.ROOT));
    }

    /** Prints one line per request to standard error. */
    public void setLog(boolean log) {
        this.log = log;
    }

    /** "https://127.0.0.1:PORT/": the same services over HTTPS ("{secure}" in urls.json). */
    public String secureBaseUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    /** Requests begun and ended so far: it changes while the server is at work (the test driver waits for it). */
    private final java.util.concurrent.atomic.AtomicLong activity = new java.util.concurrent.atomic.AtomicLong();
    private final java.util.concurrent.atomic.AtomicInteger inProgress = new java.util.concurrent.atomic.AtomicInteger();

    /** A number that changes whenever a request begins or ends; negative while one is in progress. */
    public long activity() {
        return inProgress.get() > 0 ? -1 : activity.get();
    }

    private void counted(HttpExchange exchange) throws IOException {
        inProgress.incrementAndGet();
        activity.incrementAndGet();
        try {
            serve(exchange);
        } finally {
            activity.incrementAndGet();
            inProgress.decrementAndGet();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        path = path.replaceAll("/{2,}", "/");
        int status = 200;
        JsonObject reply;
        String raw = null;
        Raw file = null;
        try {
            Endpoint endpoint = routes.get(path.toLowerCase(Locale.ROOT));
            if (endpoint == null) {
                status = 404;
                reply = error("No such service: " + path);
            } else {
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                JsonObject params = readParams(exchange, bytes);
                if (params == null) {
                    status = 400;
                    reply = error("The request body is not a JSON object.");
                } else {
                    Request request = new Request(exchange.getRequestMethod(), path, params, exchange.getRequestHeaders(), bytes);
                    Raw answer = rawReply(endpoint, request);
                    file = answer != null && answer.bytes != null ? answer : null;
                    raw = answer != null && answer.bytes == null ? answer.body : null;
                    reply = answer != null ? null : envelope(endpoint, request);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = error("Internal error: " + e);
            e.printStackTrace();
        }
        if (log) {
            System.err.println("stubserver: " + exchange.getRequestMethod() + " " + path + " -> " + status + " "
                    + (file != null ? file.contentType + ", " + file.bytes.length + " bytes" : raw != null ? raw : reply));
        }
        byte[] body = file != null ? file.bytes : (raw != null ? raw : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null ? file.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The JSON body's members plus the query's, or null when the body is not a JSON object. A
     * multipart body (an upload) gives the query's alone.
     */
    private static JsonObject readParams(HttpExchange exchange, byte[] bytes) throws IOException {
        String body = new String(bytes, StandardCharsets.UTF_8).trim();
        JsonObject params = new JsonObject();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!body.isEmpty() && !(type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/"))) {
            try {
                JsonElement parsed = JsonParser.parseString(body);
                if (!parsed.isJsonObject()) {
                    return null;
                }
                params = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                return null;
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (!key.isEmpty()) {
                    params.addProperty(key, value);
                }
            }
        }
        return params;
    }

    /** The body of an endpoint marked raw (see RawEndpoint), else null. */
    private static Raw rawReply(Endpoint endpoint, Request request) {
        if (!(endpoint instanceof RawEndpoint)) {
            return null;
        }
        try {
            Object data = endpoint.handle(request);
            return data instanceof Raw ? (Raw) data : new Raw(GSON.toJson(data));
        } catch (Refusal refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("Message", refusal.getMessage());
            JsonObject reply = new JsonObject();
            reply.add("error", error);
            return new Raw(GSON.toJson(reply));
        }
    }

    /** An endpoint whose replies are sent without the envelope (its Data as the whole body; a refusal as {"error":{"Message"}}). */
    public interface RawEndpoint extends Endpoint {
    }

    /** Serves path with replies outside the envelope. */
    public void registerRaw(String path, RawEndpoint endpoint) {
        register(path, endpoint);
    }

    private static JsonObject envelope(Endpoint endpoint, Request request) {
        JsonObject result = new JsonObject();
        try {
            Object data = endpoint.handle(request);
            result.addProperty("Status", "1");
            if (data instanceof Message) {
                result.add("Data", JsonNull.INSTANCE);
                result.addProperty("Message", ((Message) data).text);
            } else {
                JsonElement tree = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
                result.add("Data", tree);
                // The app copies a non-empty result Message onto the parsed reply (a JSON null would
                // arrive as the text "null"): the Data's own Message when it has one, else none.
                JsonElement message = tree.isJsonObject() ? tree.getAsJsonObject().get("Message") : null;
                result.addProperty("Message", message != null && message.isJsonPrimitive() ? message.getAsString() : "");
            }
        } catch (Refusal refusal) {
            result.addProperty("Status", "0");
            result.add("Data", JsonNull.INSTANCE);
            result.addProperty("Message", refusal.getMessage());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("responsestatus", "1");
        reply.add("result", result);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    /** Starts the server and prints its base URL; it runs until the process is stopped. */
    public static void main(String[] args) {
        StubServer server = args.length > 0 ? start(Path.of(args[0])) : start();
        server.setLog(true);
        System.out.println(server.baseUrl());
    }
}
