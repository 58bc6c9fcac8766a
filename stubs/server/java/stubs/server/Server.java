// Stands in for the app's server, which can't be had: the HTTP side, the envelope and the file calls.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Serves every call the app makes on 127.0.0.1. Replies are the envelope the app reads:
 * {result, message, data, timestamp}; result 0 on success, data never null, timestamp the server
 * time in seconds. Calls are served one at a time against the Store.
 */
public class Server {

    /**
     * The result the app maps to its token-expired error E209 (SyncExceptions.RESULT_TOKEN_EXPIRED);
     * other non-zero results become its E201, which shows the message.
     */
    static final int TOKEN_EXPIRED = 401;
    static final int BAD_PARAM = 1;
    static final int LOGIN_FAILED = 2;
    static final int NOT_FOUND = 3;
    static final int REFUSED = 4;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One call of the api: answers the envelope's data. */
    interface Endpoint {
        JsonElement call(Req r) throws Exception;
    }

    /** A failed call: the envelope's result and message. */
    static class ApiError extends Exception {
        final int result;

        ApiError(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    /** A request's parameters (query, form or multipart text parts), files and caller. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JsonObject user;

        /** The value, or null when absent, empty or the text "null" (how the app sends a boxed null). */
        String str(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String need(String name) throws ApiError {
            String v = str(name);
            if (v == null) {
                throw new ApiError(BAD_PARAM, "missing parameter " + name);
            }
            return v;
        }

        long lng(String name, long def) throws ApiError {
            String v = str(name);
            try {
                return v == null ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "not a number: " + name);
            }
        }

        long needLong(String name) throws ApiError {
            need(name);
            return lng(name, 0);
        }
    }

    private final HttpServer http;
    final Store store;
    /** "http://127.0.0.1:PORT" */
    public final String baseUrl;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> routes = new HashMap<>();

    private Server(HttpServer http, Path seed) throws IOException {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = new Store(seed, baseUrl);
        new SyncApi(this).register();
        new StatApi(this).register();
        route("/v3/api/file/get_download_url", this::fileUrls);
        route("/v3/api/file/upload", this::upload);
        open("/v2/api/log/report", this::logReport);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) with the seed beside the sources. */
    public static Server start(int port) throws IOException {
        String seed = System.getProperty("stub.seed");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        Server server = new Server(http, seed == null ? null : Paths.get(seed));
        http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Runs alone: java stubs.server.Server [port], port 8080 by default. */
    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("serving on " + server.baseUrl());
    }

    /** A call that checks the token. Paths are kept without their trailing slash. */
    void route(String path, Endpoint e) {
        routes.put(path, e);
    }

    /** A call made without a token (login, enterprise list, log upload). */
    void open(String path, Endpoint e) {
        open.put(path, e);
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/") && path.length() > 1) {
                path = path.substring(0, path.length() - 1);
            }
            Req r = parse(ex);
            if (path.startsWith("/files/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.files.get(path.substring("/files/".length()));
                }
                send(ex, bytes == null ? 404 : 200, bytes == null ? "text/plain" : type(bytes),
                        bytes == null ? "not found".getBytes(StandardCharsets.UTF_8) : bytes);
                return;
            }
            if (path.equals("/stat_h5/proj_inspect/catalog.html")) {
                String page;
                synchronized (store) {
                    r.user = store.userOf(r.str("token"));
                    page = StatApi.catalogPage(this, r.user);
                }
                send(ex, r.user == null ? 401 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Endpoint e = open.get(path);
            Endpoint guarded = routes.get(path);
            if (e == null && guarded == null) {
                send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject env = new JsonObject();
            synchronized (store) {
                long time = store.served();
                try {
                    if (e == null) {
                        r.user = store.userOf(r.str("token"));
                        if (r.user == null) {
                            throw new ApiError(TOKEN_EXPIRED, "token expired, please log in again");
                        }
                        e = guarded;
                    }
                    JsonElement data = e.call(r);
                    env.addProperty("result", 0);
                    env.addProperty("message", "success");
                    env.add("data", data == null ? new JsonObject() : data);
                } catch (ApiError err) {
                    env.addProperty("result", err.result);
                    env.addProperty("message", err.getMessage());
                    env.add("data", new JsonObject());
                }
                env.addProperty("timestamp", time);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception err) {
            err.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String type(byte[] b) {
        if (b.length > 4 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** Query string, then a url-encoded or multipart body. */
    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void decodeForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // less the CRLF before it
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String fileUrl(String md5) {
        return baseUrl + "/files/" + md5;
    }

    // ---- file calls

    /** md5_list "a,b" -> url_list of the md5s held, each with its download url. webp is not used. */
    private JsonElement fileUrls(Req r) throws ApiError {
        JsonArray list = new JsonArray();
        for (String md5 : r.need("md5_list").split(",")) {
            if (store.files.containsKey(md5.trim())) {
                JsonObject item = new JsonObject();
                item.addProperty("md5", md5.trim());
                JsonArray path = new JsonArray();
                path.add(fileUrl(md5.trim()));
                item.add("path", path);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("url_list", list);
        return data;
    }

    /**
     * Multipart token, md5, sign and the file part "userfile"; sign, when sent, is the md5 of the
     * other fields joined in key order as "k1=v1&k2=v2".
     */
    private JsonElement upload(Req r) throws ApiError {
        String md5 = r.need("md5");
        byte[] bytes = r.files.get("userfile");
        if (bytes == null) {
            throw new ApiError(BAD_PARAM, "missing file part userfile");
        }
        String sign = r.str("sign");
        if (sign != null) {
            TreeMap<String, String> signed = new TreeMap<>(r.params);
            signed.remove("sign");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : signed.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            if (!md5(sb.toString().getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sign)) {
                throw new ApiError(BAD_PARAM, "bad sign");
            }
        }
        store.files.put(md5, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("md5", md5);
        return data;
    }

    /** The app's custom log: its fields, and the attached file when sent as multipart. */
    private JsonElement logReport(Req r) {
        JsonObject log = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            log.addProperty(e.getKey(), e.getValue());
        }
        byte[] file = r.files.get("userfile");
        if (file != null) {
            String md5 = md5(file);
            store.files.put(md5, file);
            log.addProperty("file_md5", md5);
            log.addProperty("file_name", r.fileNames.get("userfile"));
        }
        log.addProperty("received_at", Store.now());
        store.insert("custom_logs", log);
        return new JsonObject();
    }
}
