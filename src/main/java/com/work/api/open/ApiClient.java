/*
 * Sends API calls and file downloads on a shared pool of daemon threads and posts each result to
 * the listener on the main thread. request flattens the request object and then the shared
 * parameter object from API_CONFIG into form parameters. It sends them as GET or POST to the
 * configured URL with a method query parameter, and fills the caller's response object from the
 * JSON body. Network or parse failures instead mark that response with CODE_ERROR and a message.
 * requestDownFile saves the body to a file or decodes it as a bitmap. Both paths end in deliver.
 */
package com.work.api.open;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.DownFileReq;
import com.work.api.open.model.DownFileResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口请求：GET/POST 到 {api_url}?method=模块.方法，参数为请求对象的属性加公共参数；
 * 结果在主线程交给监听，失败时也是调用方的应答对象（网络或解析失败 code 为 {@link #CODE_ERROR}）
 */
public class ApiClient {

    /**
     * Set by fail() for local network, parse and download failures.
     */
    public static final int CODE_ERROR = -2;

    /**
     * Shared by every client. If the URL is never set, the string starts with "null", URL parsing
     * throws and the call ends with the network failure message.
     */
    private static final ApiConfig API_CONFIG = new ApiConfig();
    /**
     * A cached pool creates threads on demand and reuses idle ones. Daemon threads don't keep the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ApiClient");
        thread.setDaemon(true);
        return thread;
    });

    public static ApiConfig getApiConfig() {
        return API_CONFIG;
    }

    protected void requestGet(String method, RequestWork request, ResponseWork response, OnResultDataListener listener, Object... object) {
        request(method, false, request, response, listener, object);
    }

    protected void requestPost(String method, RequestWork request, ResponseWork response, OnResultDataListener listener, Object... object) {
        request(method, true, request, response, listener, object);
    }

    private void request(String method, boolean post, RequestWork request, ResponseWork response, OnResultDataListener listener, Object[] object) {
        // Set before the background work starts, so the extra values travel with the response to
        // the listener.
        response.setPositionParams(object);
        EXECUTOR.execute(() -> {
            try {
                Map<String, String> params = new LinkedHashMap<>();
                // Request fields go in first and shared fields second. A shared field with the
                // same name overwrites the request's value but keeps the earlier position in the
                // LinkedHashMap.
                putParams(params, request);
                putParams(params, API_CONFIG.getParamObj());
                // The method is URL-encoded into the query, for example method a.b gives apiUrl +
                // "?method=a.b".
                String url = API_CONFIG.getApiUrl() + "?method=" + URLEncoder.encode(method, "UTF-8");
                String query = encode(params);
                HttpURLConnection conn;
                if (post) {
                    conn = open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    // GET appends the form string after the method parameter with "&". An empty
                    // parameter map leaves the URL unchanged.
                    conn = open(query.isEmpty() ? url : url + "&" + query);
                }
                String body;
                try {
                    int status = conn.getResponseCode();
                    // Status 400 and above read the error stream, so an error body can still be
                    // parsed into the response. A null stream becomes an empty body.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                } finally {
                    conn.disconnect();
                }
                try {
                    // readerForUpdating fills the caller's existing response object instead of
                    // creating a new one, so fields missing from the body keep their earlier
                    // values.
                    ObjectMapperFactory.getObjectMapper().readerForUpdating(response).readValue(body);
                } catch (IOException e) {
                    // Jackson's parse errors are IOExceptions caught here first, so they get their
                    // own message rather than the network one.
                    fail(response, "数据解析失败");
                }
            } catch (IOException | RuntimeException e) {
                // Covers bad URLs, connect and read timeouts, I/O errors and unexpected runtime
                // errors.
                fail(response, "网络连接失败，请稍后重试");
            }
            // Reached after success and after either failure, so each request that gets this far
            // delivers one result.
            deliver(request, response, listener);
        });
    }

    protected void requestDownFile(DownFileReq request, DownFileResp response, OnResultDataListener listener) {
        EXECUTOR.execute(() -> {
            // Starts as the caller's DownFileResp and is swapped for a BaseResp on failure.
            ResponseWork result = response;
            try {
                HttpURLConnection conn = open(request.getDownloadUrl());
                try {
                    // Any status other than 200, for example 404 or 206, takes the failure path.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream()) {
                        // A directory and a file name together select saving to disk. If either is
                        // empty, the body is decoded as an image.
                        if (!TextUtils.isEmpty(request.getDirFile()) && !TextUtils.isEmpty(request.getFileName())) {
                            File file = new File(request.getDirFile(), request.getFileName());
                            try (OutputStream out = new FileOutputStream(file)) {
                                // The whole body is read into memory before writing. An existing
                                // file with the same name is overwritten.
                                out.write(readAll(in));
                            }
                            response.setSaveFilePath(file.getAbsolutePath());
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            // decodeStream returns null for data it can't decode. Throwing sends
                            // that case down the same failure path.
                            if (bitmap == null) {
                                throw new IOException("not an image");
                            }
                            response.setBitmap(bitmap);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                // 只有下载成功才交回 DownFileResp
                BaseResp failure = new BaseResp();
                fail(failure, "文件下载失败");
                // Listeners therefore need to check the code or the type before treating a
                // download result as a DownFileResp.
                result = failure;
            }
            deliver(request, result, listener);
        });
    }

    /**
     * Marks a response as a local failure and leaves its other fields as they were.
     */
    private static void fail(ResponseWork response, String message) {
        response.setCode(CODE_ERROR);
        response.setMessage(message);
    }

    private static void deliver(RequestWork request, ResponseWork response, OnResultDataListener listener) {
        if (listener == null) {
            return;
        }
        // Posting to the main looper lets listeners touch views. A new Handler per call is enough
        // because it only posts.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                listener.onResult(request, response);
            } catch (Exception e) {
                // Exceptions thrown by the listener are printed and caught, so they don't reach
                // the main looper.
                e.printStackTrace();
            }
        });
    }

    /**
     * 对象的 JSON 属性展开一层：简单值取文本，对象和数组取 JSON 文本，null 不传
     */
    private static void putParams(Map<String, String> params, Object model) {
        if (model == null) {
            return;
        }
        // Converts the object to a JSON tree with the shared mapper and flattens one level. For
        // example, amount "12.5" gives amount=12.5, an int 2 gives "2", and a nested object gives
        // its JSON text. Null fields are left out.
        JsonNode node = ObjectMapperFactory.getObjectMapper().valueToTree(model);
        Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            JsonNode value = field.getValue();
            if (!value.isNull()) {
                params.put(field.getKey(), value.isContainerNode() ? value.toString() : value.asText());
            }
        }
    }

    /**
     * Names and values are UTF-8 URL-encoded and joined in map order as a=1&b=2. URLEncoder turns
     * spaces into "+".
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s per read. A timeout throws an IOException that ends as a
        // failure.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 8 KB chunks until end of stream and returns everything in one array. Callers close
        // the stream.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
