// Stand-in for the app's own backend server and its object store (the real ones cannot be had): a small working replacement on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two services on one port:
 * <ul>
 * <li>{@code /interface}: the app's API. {@code GET /interface?method=<module.action>&<params>}, or POST with
 * the same URL and the params as a form body; objects and arrays arrive as JSON text. The reply is
 * {@code {"code", "message", "data", "extend"}}: 0 success, -1 unknown token, 107 wrong password,
 * 1001 vehicle inspection due. See {@link Api}.</li>
 * <li>every other path: the object store the OSS client uploads to. The client sends
 * {@code PUT /<bucket>/<key>} (path style, since the endpoint is an IP address) with the STS token in
 * {@code x-oss-security-token}; the reply is 200 with an ETag. {@code GET /<key>} (endpoint + key, the URL the
 * app builds) or {@code GET /<bucket>/<key>} serves the bytes back.</li>
 * </ul>
 */
public final class BackendServer {
    private final HttpServer mServer;
    private final Store mStore;
    private final Api mApi;

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mStore = new Store(new File("stubs/server/data.json"), base);
        mApi = new Api(mStore, base);
        mServer.createContext("/interface", this::api);
        mServer.createContext("/", this::objects);
        mServer.start();
    }

    /** Starts on the port (0 = a free one) with data.json loaded fresh. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/interface";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The live rows of a table, e.g. "scheduling" (the server's own "_" keys included). */
    public List<Map<String, Object>> table(String name) {
        synchronized (mApi) {
            return mStore.table(name);
        }
    }

    /** The live settings of data.json's "config", e.g. "latestApp". */
    public Map<String, Object> config() {
        return mStore.mConfig;
    }

    /** The last SMS code "sent" to the phone, or null. */
    public String smsCode(String phone) {
        return mApi.smsCode(phone);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        server.mApi.mOnSms = (phone, code) -> System.out.println("SMS to " + phone + ": " + code);
        System.out.println("Backend stand-in at " + server.apiUrl());
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        byte[] body = Store.JSON.writeValueAsBytes(mApi.call(params));
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, 200, body);
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) into.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    private void objects(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(1);
        String bucket = String.valueOf(mStore.mConfig.get("bucket"));
        if (key.startsWith(bucket + "/")) key = key.substring(bucket.length() + 1);
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            boolean known;
            synchronized (mApi) {
                // Only the x-oss-security-token header is checked against the tokens the API has
                // handed out, and the request's Authorization signature is never verified, unlike
                // OSS, which rejects a PUT whose signature does not match its access key and
                // content.
                known = mApi.mOssTokens.contains(exchange.getRequestHeaders().getFirst("x-oss-security-token"));
            }
            if (!known) {
                ossError(exchange, 403, "InvalidAccessKeyId", "The security token is not valid.");
                return;
            }
            mStore.mObjects.put(key, bytes);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            send(exchange, 200, new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            byte[] bytes = mStore.mObjects.get(key);
            if (bytes == null) {
                ossError(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            String type = java.net.URLConnection.guessContentTypeFromName(key);
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
            exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else {
                send(exchange, 200, bytes);
            }
        } else {
            // Any method other than PUT, GET or HEAD gets 405 here, so a DELETE leaves the object
            // in place, unlike OSS, which deletes the object on DELETE.
            ossError(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    private static void ossError(HttpExchange exchange, int status, String code, String message) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        send(exchange, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
