/*
 * post hands each request to a shared cached thread pool, where send opens a connection for the
 * URL after withHost has rewritten it, writes the JSON body and reads the answer. The outcome is
 * then posted to a Handler on the main looper, so callbacks never run on the pool thread.
 */
package com.fenvabex.network.http;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends JSON POST requests off the main thread and answers on the main thread.
 */
public class HttpUtils {
    /**
     * When this JVM system property is set (for example http://127.0.0.1:8080), its scheme and
     * host stand in for those of every URL requested.
     */
    public static final String HOST_PROPERTY = "api.host";
    /**
     * A connect or read that stalls longer than this raises an IOException, which reaches the
     * callback as onFailure.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final HttpUtils INSTANCE = new HttpUtils();

    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent posts do not wait for
     * one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void post(String tag, String url, HttpRequest request, StringCallback callback) {
        // Created on the calling thread but bound to the main looper, so callbacks run on the main
        // thread whatever thread called post.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                String result = send(url, request.getBody());
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (IOException | RuntimeException e) {
                LogUtils.E(tag + " request failed: " + e);
                mainHandler.post(() -> callback.onFailure(e));
            }
        });
    }

    private static String send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(withHost(url)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any other status, including other 2xx codes, counts as a failure; the message
                // names the URL as given, before withHost.
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the answer in 4096-byte chunks until read returns -1 at end of stream,
                // then decodes the whole as UTF-8 at once, so a character split across two chunks
                // still decodes right.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, n);
                }
                return result.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String withHost(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        // Keeps only the path and query of url: with the property set to P and a url whose path is
        // /pay/notify and query id=3, the result is P + "/pay/notify?id=3"; the original scheme,
        // host, port and fragment are dropped.
        return host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
