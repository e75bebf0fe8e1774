/*
 * Stand-in for the app's back-end servers, which can't be had here: one HTTP server on loopback
 * (a free port, kept for the rest of the JVM so that a base URL read once stays right), started by the tests
 * and by the start command. Starting it sets the system property "hcn.server" (BackendServer.URL_PROPERTY)
 * to its base URL; the project's base URLs read that setting.
 * Each stand-in registers the handlers the app's calls need: plain paths with on(path, handler), and the
 * "*.jsonRequest" protocol (POST, headers X-Service-Id / X-Service-Method, a JSON array of arguments)
 * with service(serviceId, method, handler). What a job posts is kept in memory (save/list) and given
 * back by the matching query. Every request is recorded for the tests.
 */
package standin;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Every request is recorded and then handed to one handler, chosen by path. Paths ending in
 * ".jsonRequest" look up the service id and method headers; an empty body becomes an empty
 * argument array, and a single JSON value is wrapped in one. Other paths try an exact match first,
 * then the longest registered prefix ending in "*". No match answers 404, and a handler's
 * exception answers 500 with the exception text. The port is static, so the first server takes a
 * free port and later servers in the same JVM bind that same port again. stop waits up to five
 * seconds for the AsyncTask pool to drain, stops at once, then clears EventBus's default instance
 * by reflection.
 */
public final class BackendServer {
    public static final String URL_PROPERTY = "hcn.server";
    public static final Gson GSON = new Gson();

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** A *.jsonRequest service method: gets the argument array, answers the whole JSON body. */
    public interface ServiceHandler {
        Object handle(JsonArray args, Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        /** The body as UTF-8 text; bytes holds it as received (uploads). */
        public final String body;
        public final byte[] bytes;

        Request(String method, String path, String query, Map<String, String> headers, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** Query parameters and, for a form body, its fields. */
        public Map<String, String> params() {
            Map<String, String> out = new LinkedHashMap<>();
            decode(query, out);
            String type = header("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) decode(body, out);
            return out;
        }

        public String param(String name) {
            return params().get(name);
        }

        public JsonElement json() {
            return JsonParser.parseString(body);
        }

        private static void decode(String s, Map<String, String> out) {
            if (s == null || s.isEmpty() || s.startsWith("{") || s.startsWith("[")) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Response(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> paths = new ConcurrentHashMap<>();
    private final Map<String, ServiceHandler> services = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> kept = new ConcurrentHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();

    private static int port;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on a free loopback port and points the "hcn.server" setting at it. */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        s.server.start();
        System.setProperty(URL_PROPERTY, s.url());
        return s;
    }

    public void stop() {
        awaitBackgroundTasks();
        server.stop(0);
        forgetSubscribers();
    }

    /** The screens of a run stay subscribed to the app's EventBus; a new default bus drops them. */
    private static void forgetSubscribers() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's AsyncTasks still talking to this server finish first (a few seconds at most), so that a
     * screen's late answer does not meet a stopped server and land in the next test.
     */
    private static void awaitBackgroundTasks() {
        if (!(AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor)) return;
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        try {
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Base URL, without a trailing slash: http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A handler for one path, or for every path under a prefix ending in "*". */
    public BackendServer on(String path, Handler handler) {
        paths.put(path, handler);
        return this;
    }

    public BackendServer service(String serviceId, String method, ServiceHandler handler) {
        services.put(serviceId + "#" + method, handler);
        return this;
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(received);
    }

    /** Keeps what a job posted under a kind, and gives the kept list back. */
    public void save(String kind, Object value) {
        kept.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(value);
    }

    public List<Object> list(String kind) {
        return kept.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    private void exchange(HttpExchange ex) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        String path = ex.getRequestURI().getPath();
        Request request = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), headers,
                readAll(ex.getRequestBody()));
        received.add(request);
        Response response;
        try {
            response = dispatch(request);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", response.contentType);
        ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response dispatch(Request request) throws Exception {
        if (request.path.endsWith(".jsonRequest")) {
            ServiceHandler h = services.get(request.header("X-Service-Id") + "#" + request.header("X-Service-Method"));
            if (h == null) return Response.status(404);
            JsonElement args = request.body.isEmpty() ? new JsonArray() : request.json();
            return Response.json(h.handle(args.isJsonArray() ? args.getAsJsonArray() : wrap(args), request));
        }
        Handler h = paths.get(request.path);
        if (h == null) {
            String best = null;
            for (String p : paths.keySet()) {
                if (p.endsWith("*") && request.path.startsWith(p.substring(0, p.length() - 1))
                        && (best == null || p.length() > best.length())) best = p;
            }
            if (best != null) h = paths.get(best);
        }
        return h == null ? Response.status(404) : h.handle(request);
    }

    private static JsonArray wrap(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

}
