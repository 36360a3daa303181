/*
 * Opens one HttpURLConnection, copies headMap into the request headers, writes postData as a form
 * body when it is present, and reads the whole reply as UTF-8 text. The status code and the
 * connection are kept in fields, so getCode and disconnect refer to the latest connect call. An
 * instance therefore holds one request at a time.
 */
package com.solriria.driver.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 一次 HTTP 连接：发送请求，取回应答文本和状态码
 */
public class HttpConnectWork {

    private HttpURLConnection connection;
    private int code;

    /**
     * @param postData 不为 null 时以表单方式 POST
     */
    public String connect(String url, Map<String, Object> headMap, byte[] postData) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s per read; a timeout throws SocketTimeoutException, an
        // IOException, out of connect.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (headMap != null) {
            for (Map.Entry<String, Object> head : headMap.entrySet()) {
                // Values pass through String.valueOf, so a null value is sent as the text "null".
                connection.setRequestProperty(head.getKey(), String.valueOf(head.getValue()));
            }
        }
        if (postData != null) {
            connection.setRequestMethod(ConnectDataTask.POST);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
        }
        // getResponseCode sends the request if it has not gone out yet, which is how a GET is
        // sent.
        code = connection.getResponseCode();
        // For codes 400 and up the error stream is read, so the server's error body is still
        // returned and the caller checks getCode. getErrorStream can be null when there is no
        // body, which gives a null result.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is gathered in 8 KiB chunks and decoded once at the end, so a multi-byte
            // character split between two reads still decodes correctly.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public int getCode() {
        return code;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
