/*
 * Stand-in for the app's server: one small Java program on 127.0.0.1 that answers the requests the app makes,
 * whatever host they name (the app sends other hosts here through the same setting, also as proxied requests with
 * absolute URIs). It speaks the v2 protobuf API (api/v2/...) and the v1 JSON API (foo/api/v1/...), keeps its state
 * in memory, and reads its editorial content (cities, regions, types, tags, ...) from data.json beside this file,
 * or from the file the setting renrevo.data names. Start: java server.StubServer [port] (default 8765).
 * It speaks plain HTTP/1.1 over a ServerSocket rather than through the JDK HttpServer, which rewrites the case of
 * header names: the storage SDK's upload looks for "X-Reqid" exactly.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One request as the handlers see it. */
    public static final class Req {
        public final String method;
        /** The path below the API's base, e.g. "users/login" for /api/v2/users/login. */
        public String path;
        public final String fullPath;
        /** Query, form, JSON-body (top-level members; objects and arrays as JSON text) and multipart fields. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final byte[] body;
        public final Headers headers;

        Req(String method, URI uri, byte[] body, Headers headers) {
            this.method = method;
            this.fullPath = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            this.body = body;
            this.headers = headers;
            parse(uri.getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type == null) return;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("application/json") && body.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                            JsonElement v = m.getValue();
                            params.put(m.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all: the handler reads the body itself
                }
            } else if (type.startsWith("multipart/form-data")) {
                multipart(type);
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

        private void multipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) return;
            String boundary = type.substring(b + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) boundary = boundary.substring(0, semi);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                int next = indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : next;
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null) {
                    if (file != null) files.put(name, content);
                    else params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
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
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        public long longParam(String name, long def) {
            try {
                return Long.parseLong(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The body as a JSON object; empty when it is none. */
        public JsonObject json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** One answer. */
    public static final class Resp {
        public final int status;
        public final String type;
        public final byte[] body;
        /** Further headers, names sent as written. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Resp header(String name, String value) {
            headers.put(name, value);
            return this;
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

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    /** Routes by "METHOD prefix/path"; a key ending in "*" matches any rest of the path. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    public final State state;
    public final List<String> log = new ArrayList<>();

    public StubServer(int port, Data data) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.state = new State(data, this);
        Routes.register(this);
    }

    public void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public StubServer start() {
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    pool.execute(() -> connection(c));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return this;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Serves the requests of one connection, kept alive until the client closes it. */
    private void connection(Socket c) {
        try (Socket s = c; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            while (true) {
                String line = readLine(in);
                while (line != null && line.isEmpty()) line = readLine(in);
                if (line == null) return;
                String[] parts = line.split(" ");
                if (parts.length < 2) return;
                Headers headers = new Headers();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.add(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.getFirst("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body;
                if ("chunked".equalsIgnoreCase(headers.getFirst("Transfer-Encoding"))) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                        b.write(readN(in, n));
                        readLine(in);
                    }
                    for (String t; (t = readLine(in)) != null && !t.isEmpty(); ) ;
                    body = b.toByteArray();
                } else {
                    String len = headers.getFirst("Content-Length");
                    body = len == null ? new byte[0] : readN(in, Integer.parseInt(len.trim()));
                }
                Resp resp = serve(parts[0], parts[1], body, headers);
                StringBuilder h = new StringBuilder("HTTP/1.1 ").append(resp.status).append(' ').append(reason(resp.status)).append("\r\n");
                h.append("Content-Type: ").append(resp.type).append("\r\n");
                h.append("Content-Length: ").append(resp.body.length).append("\r\n");
                for (Map.Entry<String, String> e : resp.headers.entrySet()) h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
                boolean close = "close".equalsIgnoreCase(headers.getFirst("Connection")) || (parts.length > 2 && parts[2].equals("HTTP/1.0"));
                if (close) h.append("Connection: close\r\n");
                h.append("\r\n");
                out.write(h.toString().getBytes(StandardCharsets.UTF_8));
                if (!"HEAD".equals(parts[0])) out.write(resp.body);
                out.flush();
                if (close) return;
            }
        } catch (SocketException e) {
            // the client went away
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Resp serve(String method, String target, byte[] body, Headers headers) {
        Resp resp;
        try {
            // a proxied request names the whole URI; the host does not matter here
            URI uri = URI.create(escape(target));
            Req req = new Req(method, uri, body, headers);
            synchronized (state) {
                resp = dispatch(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.status(500);
        }
        synchronized (log) {
            log.add(method + " " + target + " -> " + resp.status);
        }
        if (resp.status == 404) System.out.println("stub server: no route for " + method + " " + target);
        return resp;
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

    /** The request target with the characters a URI may not hold percent-encoded (as UTF-8). */
    static String escape(String target) {
        StringBuilder b = new StringBuilder();
        for (byte c : target.getBytes(StandardCharsets.UTF_8)) {
            if (c > 32 && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) b.append((char) c);
            else b.append('%').append(String.format("%02X", c & 0xff));
        }
        return b.toString();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 202: return "Accepted";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return status < 400 ? "OK" : "Error";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
        if (c < 0 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            r = in.read(b, off, n - off);
            if (r < 0) throw new IOException("body cut short");
        }
        return b;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("renrevo.port", 8765);
        StubServer s = new StubServer(port, Data.load()).start();
        System.out.println("stub server listening on " + s.baseUrl());
        Thread.currentThread().join();
    }
}
