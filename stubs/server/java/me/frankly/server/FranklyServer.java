/*
 * Each request on any path goes through serve, which strips leading slashes, splits the path into
 * URL-decoded segments, and merges query, form, JSON and multipart fields into one params map.
 * Body fields overwrite query fields of the same name, and uploaded files are kept apart by part
 * name. The filled Req, with the X-Token and X-DeviceId headers, goes to Backend.handle. A
 * Backend.Fail becomes an error answer with its own status, and any other runtime exception
 * becomes a 500. The answer is sent without a body for HEAD, for 204, or when the body is empty.
 * Requests are handled on a pool of four daemon threads, and Backend reaches the server through
 * its self field, which start sets before the server accepts requests.
 */
package me.frankly.server;

/*
 * The backend replacement (stubs/server): the app's own server can't be had, so this small server
 * stands in for it. It listens on the loopback interface only, keeps its state in memory
 * (Backend) and answers the paths of ../../shared/catalog/api.md section 9. This file is the HTTP
 * plumbing: start/stop, reading requests (query, JSON, form and multipart bodies, headers),
 * writing answers, and the tus 1.0 upload and media paths.
 *
 * In a test:   FranklyServer server = FranklyServer.start(0); server.url(); ... server.stop();
 * By hand:     see README.md, "The backend replacement".
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FranklyServer {

    /** Whether every request is logged (main turns it on; in tests only events are logged). */
    static volatile boolean logRequests;

    private final HttpServer http;
    private final ExecutorService executor;
    final Backend backend;

    private FranklyServer(HttpServer http, ExecutorService executor, Backend backend) {
        this.http = http;
        this.executor = executor;
        this.backend = backend;
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free port), seeded from seed.json. */
    public static FranklyServer start(int port) throws IOException {
        return start(port, null);
    }

    /** As start(int), with the seed file given (null = stubs/server/seed.json). */
    public static FranklyServer start(int port, File seed) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "frankly-server");
            t.setDaemon(true);
            return t;
        });
        Backend backend = new Backend(seed != null ? seed : findSeed());
        final FranklyServer server = new FranklyServer(http, executor, backend);
        backend.self = server;
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        log("listening on " + server.url());
        return server;
    }

    /** The base URL, ending with '/', that the app's base_url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The tus creation URL (the app's upload URL setting). */
    public String uploadUrl() {
        return url() + "files/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last one-time code sent to a phone number (it is also written to the log). */
    public String lastOtp(String phone) {
        return backend.lastOtp(phone);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        logRequests = true;
        File seed = args.length > 1 ? new File(args[1]) : null;
        FranklyServer server = start(port, seed);
        System.out.println("Frankly backend replacement at " + server.url() + " (uploads: " + server.uploadUrl() + ")");
        System.out.println("Press Ctrl-C to stop.");
    }

    /** The server's log (standard error): one-time codes, messages it can't send, reports, errors. */
    static void log(String line) {
        System.err.println("[frankly-server] " + line);
    }

    /** seed.json beside this source: from the working directory, else from the class files' place. */
    private static File findSeed() {
        File f = new File("stubs/server/seed.json");
        if (f.isFile())
            return f;
        try {
            File dir = new File(FranklyServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
                f = new File(dir, "stubs/server/seed.json");
                if (f.isFile())
                    return f;
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    // ------------------------------------------------------------------ requests and answers

    /** One request, its body read whatever its kind. */
    static final class Req {
        String method;
        String path;            // without the leading '/'
        String[] seg;
        Map<String, String> params = new LinkedHashMap<>();   // query, then form/JSON body fields
        Map<String, Part> files = new HashMap<>();
        JsonObject json;
        byte[] body;
        HttpExchange exchange;
        String token;
        String deviceId;

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String other) {
            String v = params.get(name);
            return v != null ? v : params.get(other);
        }

        int i(String name, int def) {
            String v = params.get(name);
            if (v == null || v.isEmpty())
                return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean b(String name) {
            String v = params.get(name);
            return v != null && (v.equals("true") || v.equals("1"));
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String seg(int i) {
            return i < seg.length ? seg[i] : null;
        }
    }

    static final class Part {
        String filename;
        String contentType;
        byte[] data;
    }

    static final class Resp {
        int status;
        byte[] body;
        String type;
        Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Resp json(int status, JsonElement e) {
            return new Resp(status, e.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Resp resp;
        Req req = new Req();
        try {
            req.exchange = exchange;
            req.method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getRawPath();
            while (path.startsWith("/"))
                path = path.substring(1);
            req.path = path;
            String[] parts = path.isEmpty() ? new String[0] : path.split("/");
            for (int i = 0; i < parts.length; i++)
                parts[i] = decode(parts[i]);
            req.seg = parts;
            parseQuery(exchange.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(exchange.getRequestBody());
            parseBody(req, exchange.getRequestHeaders().getFirst("Content-Type"));
            req.token = exchange.getRequestHeaders().getFirst("X-Token");
            req.deviceId = exchange.getRequestHeaders().getFirst("X-DeviceId");
            resp = backend.handle(req);
        } catch (Backend.Fail f) {
            resp = Backend.error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            log("error on " + req.method + " " + req.path + ": " + e);
            resp = Backend.error(500, "Server error: " + e.getMessage());
        }
        if (logRequests)
            log(req.method + " /" + req.path + " -> " + resp.status);
        for (Map.Entry<String, String> h : resp.headers.entrySet())
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        if (resp.type != null)
            exchange.getResponseHeaders().set("Content-Type", resp.type);
        boolean noBody = resp.body == null || resp.body.length == 0 || "HEAD".equals(req.method)
                || resp.status == 204;
        exchange.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            out.write(resp.body);
            out.close();
        }
        exchange.close();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty())
            return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0)
                into.put(decode(pair), "");
            else
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseBody(Req req, String contentType) {
        if (req.body.length == 0 || contentType == null)
            return;
        String ct = contentType.toLowerCase();
        if (ct.startsWith("application/json")) {
            JsonElement e = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                req.json = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : req.json.entrySet()) {
                    JsonElement v = f.getValue();
                    if (v.isJsonPrimitive())
                        req.params.put(f.getKey(), v.getAsString());
                    else if (!v.isJsonNull())
                        req.params.put(f.getKey(), v.toString());
                }
            }
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (ct.startsWith("multipart/")) {
            int b = contentType.indexOf("boundary=");
            if (b >= 0) {
                String boundary = contentType.substring(b + 9).split(";")[0].trim();
                if (boundary.startsWith("\""))
                    boundary = boundary.substring(1, boundary.length() - 1);
                parseMultipart(req, boundary);
            }
        }
    }

    private static void parseMultipart(Req req, String boundary) {
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0)
                break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next)
                break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Part part = new Part();
                    part.filename = filename;
                    part.data = data;
                    for (String line : headers.split("\r\n"))
                        if (line.toLowerCase().startsWith("content-type:"))
                            part.contentType = line.substring(13).trim();
                    req.files.put(name, part);
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String piece : headers.split(";|\r\n")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2)
                    v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
