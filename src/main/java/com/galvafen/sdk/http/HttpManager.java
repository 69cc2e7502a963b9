/*
 * Runs each request on a shared cached thread pool and posts its outcome to the main thread.
 * request returns at once. The worker builds the url, sends the form and reads a 2xx body as UTF-8
 * text. The posted runnable then calls exactly one of onCancelled, onError or onSuccess, followed
 * by onFinished. The "galvafen.sdk.host" system property is read again for each request, so
 * setting it at any time redirects the later ones.
 */
package com.galvafen.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.galvafen.sdk.common.Callback;
import com.galvafen.sdk.http.body.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and calls back on the main thread. The system property
 * "galvafen.sdk.host" (e.g. "http://127.0.0.1:8080"), when set, replaces the scheme and host of
 * every request url.
 */
public class HttpManager {
    public static final String HOST_PROPERTY = "galvafen.sdk.host";

    private static HttpManager instance = null;

    private ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public Callback.Cancelable request(final HttpMethod method, final RequestParams params,
                                       final Callback.CommonCallback<String> callback) {
        // The flag is checked only when the result is delivered. cancel() does not stop the
        // network call, it only turns the outcome into onCancelled, and only if it runs before the
        // posted runnable does.
        final boolean[] cancelled = {false};
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                try {
                    // Any failure, including a non-2xx status, is caught here and reported later
                    // on the main thread, never thrown on the worker.
                    body = send(method, params);
                } catch (Throwable e) {
                    error = e;
                }
                final String result = body;
                final Throwable ex = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled[0]) {
                            callback.onCancelled(new Callback.CancelledException("request cancelled"));
                        } else if (ex != null) {
                            callback.onError(ex, false);
                        } else {
                            try {
                                callback.onSuccess(result);
                            } catch (Throwable e) {
                                // An exception thrown by onSuccess itself is passed to onError
                                // with isOnCallback true, and onFinished still runs.
                                callback.onError(e, true);
                            }
                        }
                        callback.onFinished();
                    }
                });
            }
        });
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
    }

    private String send(HttpMethod method, RequestParams params) throws IOException {
        String form = encode(params.getBodyParams());
        String url = params.getUri();
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && host.length() > 0) {
            url = url.replaceFirst("^[a-zA-Z]+://[^/]+", host);
        }
        if (method == HttpMethod.GET && form.length() > 0) {
            // GET carries the form in the query, joined with "&" when the url already has one, so
            // the same parameters work for either method.
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(params.getConnectTimeout());
            // The connect timeout is used for reading too, so each phase has its own limit of the
            // same length, not one shared total.
            conn.setReadTimeout(params.getConnectTimeout());
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                StringBody body = new StringBody(form, "UTF-8");
                body.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                // Fixed-length mode sends the body without buffering it, and the Content-Length
                // given here must match the bytes writeTo sends.
                conn.setFixedLengthStreamingMode(body.getContentLength());
                OutputStream out = conn.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            int code = conn.getResponseCode();
            // A redirect or error status becomes an IOException carrying the code and message, so
            // callers see it through onError.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /** A null value is sent as "null", as the sign was built with it. */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys follow the map's iteration order, which for RequestParams is insertion order.
            // URLEncoder turns spaces into "+". For example, {"a":"x y","b":null} encodes as
            // a=x+y&b=null.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The whole body is collected in memory before it is decoded, so a multi-byte character
        // split across 4096-byte reads is still decoded correctly.
        return out.toString("UTF-8");
    }
}
