// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in for the product's server: an HTTP server on a loopback port whose routes answer
 * {"code":0,"message":"","data":...} from in-memory {@link State}.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final State state = new State();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    volatile boolean verbose;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        AtomicInteger n = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        StartupApi.register(this);
        HuanbeiApi.register(this);
        LoanApi.register(this);
        LoginApi.register(this);
        ProfileApi.register(this);
        FinanceApi.register(this);
        AssetsApi.register(this);
        SdkApi.register(this);
    }

    /** Starts a server on a loopback port (0 = any free one). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Routes a method and an exact path ("GET", "/loan/upgrade"). */
    public void route(String method, String path, Route route) {
        routes.put(method.toUpperCase() + " " + path, route);
    }

    /** Routes a method and every path under a prefix ("GET", "/pages/"); exact routes win. */
    public void routePrefix(String method, String prefix, Route route) {
        prefixRoutes.put(method.toUpperCase() + " " + prefix, route);
    }

    private Route find(String method, String path) {
        Route r = routes.get(method + " " + path);
        if (r != null) return r;
        String key = method + " " + path, best = null;
        for (String k : prefixRoutes.keySet()) {
            if (key.startsWith(k) && (best == null || k.length() > best.length())) best = k;
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> { if (!v.isEmpty()) headers.put(k, v.get(0)); });
            byte[] body = ex.getRequestBody().readAllBytes();
            Request req = new Request(method, path, body, Request.parseForm(ex.getRequestURI().getRawQuery()), headers);
            Route route = find(method, path);
            int status = 200;
            JsonObject env = new JsonObject();
            Object data = null;
            if (route == null) {
                status = 404;
                env.addProperty("code", 404);
                env.addProperty("message", "no such endpoint: " + method + " " + path);
            } else {
                try {
                    data = route.handle(req);
                    if (data instanceof Raw raw) {
                        log(method, path, 200);
                        send(ex, 200, raw.contentType, raw.bytes);
                        return;
                    }
                    env.addProperty("code", 0);
                    env.addProperty("message", "");
                } catch (ApiError e) {
                    data = null;
                    env.add("code", GSON.toJsonTree(e.code));
                    env.addProperty("message", e.getMessage() == null ? "" : e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    data = null;
                    env.addProperty("code", 500);
                    env.addProperty("message", "服务器错误：" + e);
                }
            }
            env.add("data", GSON.toJsonTree(data));
            log(method, path, env.get("code").getAsString());
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void log(String method, String path, Object code) {
        if (verbose) System.err.println("stub-server " + method + " " + path + " -> " + code);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Starts on port args[0] (default 8090) and waits. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer s = start(port);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stub server listening at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
