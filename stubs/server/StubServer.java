/*
 * Stand-in for the app's server: one small Java program (JDK HttpServer) on 127.0.0.1 that answers the
 * requests the app makes, whatever host they name (the app sends other hosts here through the same setting).
 * It speaks the v2 protobuf API (api/v2/...) and the v1 JSON API (foo/api/v1/...), keeps its state in memory,
 * and reads its editorial content (cities, regions, types, tags, ...) from data.json beside this file, or from
 * the file the setting renrevo.data names. Start: java server.StubServer [port] (default 8765).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One request as the handlers see it. */
    public static final class Req {
        public final String method;
        /** The path below the API's base, e.g. "users/login" for /api/v2/users/login. */
        public String path;
        public final String fullPath;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final com.sun.net.httpserver.Headers headers;

        Req(String method, URI uri, byte[] body, com.sun.net.httpserver.Headers headers) {
            this.method = method;
            this.fullPath = uri.getRawPath() == null ? "/" : uri.getRawPath();
            this.body = body;
            this.headers = headers;
            parse(uri.getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k), decode(v));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        public String header(String name) {
            return headers.getFirst(name);
        }
    }

    /** One answer. */
    public static final class Resp {
        public final int status;
        public final String type;
        public final byte[] body;

        public Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Resp proto(com.google.protobuf.MessageLite m) {
            return new Resp(200, "application/x-protobuf", m.toByteArray());
        }

        /** 202 with a result message, as the app's DefaultAsyncHttpResponseHandler reads it. */
        public static Resp accepted(com.google.protobuf.MessageLite m) {
            return new Resp(202, "application/x-protobuf", m.toByteArray());
        }

        public static Resp json(String json) {
            return new Resp(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Resp status(int status) {
            return new Resp(status, "text/plain", new byte[0]);
        }
    }

    public interface Handler {
        Resp handle(Req r) throws Exception;
    }

    private final HttpServer http;
    /** Routes by "METHOD prefix/path"; a key ending in "*" matches any rest of the path. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    public final State state;
    public final List<String> log = new ArrayList<>();

    public StubServer(int port, Data data) throws IOException {
        this.state = new State(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        Routes.register(this);
    }

    public void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        Req req = null;
        try {
            byte[] body = readAll(ex.getRequestBody());
            req = new Req(ex.getRequestMethod(), ex.getRequestURI(), body, ex.getRequestHeaders());
            resp = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.status(500);
        }
        synchronized (log) {
            log.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + resp.status);
        }
        if (resp.status == 404) System.out.println("stub server: no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    Resp dispatch(Req req) throws Exception {
        String p = req.fullPath;
        for (String base : new String[]{"/api/v2/", "/foo/api/v1/", "/"}) {
            if (p.startsWith(base)) {
                req.path = p.substring(base.length());
                break;
            }
        }
        String key = req.method + " " + req.path;
        Handler h = routes.get(key);
        if (h == null) {
            String trimmed = key.endsWith("/") ? key.substring(0, key.length() - 1) : key + "/";
            h = routes.get(trimmed);
        }
        if (h == null) {
            String best = null;
            for (String k : routes.keySet()) {
                if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))
                        && (best == null || k.length() > best.length())) best = k;
            }
            if (best != null) h = routes.get(best);
        }
        return h == null ? Resp.status(404) : h.handle(req);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("renrevo.port", 8765);
        StubServer s = new StubServer(port, Data.load()).start();
        System.out.println("stub server listening on " + s.baseUrl());
    }
}
