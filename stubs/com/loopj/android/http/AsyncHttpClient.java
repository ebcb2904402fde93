// Stand-in for the async HTTP library's client: each request runs on HttpURLConnection (which
// honours the JVM proxy settings) on a background thread, and its handler's callbacks are posted
// to the main looper. A null handler or null params is allowed.
package com.loopj.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AsyncHttpClient {
    private static final String FORM = "application/x-www-form-urlencoded";

    /** GET. */
    public void get(String url, AsyncHttpResponseHandler handler) {
        send("GET", url, null, null, null, handler);
    }

    /** GET with the params as query. */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send("GET", withQuery(url, params), null, null, null, handler);
    }

    /** GET with headers. */
    public void get(Context context, String url, Header[] headers, AsyncHttpResponseHandler handler) {
        send("GET", url, headers, null, null, handler);
    }

    /** GET with headers and the params as query. */
    public void get(Context context, String url, Header[] headers, RequestParams params,
                    AsyncHttpResponseHandler handler) {
        send("GET", withQuery(url, params), headers, null, null, handler);
    }

    /** POST of the params as a form. */
    public void post(Context context, String url, Header[] headers, RequestParams params, String contentType,
                     AsyncHttpResponseHandler handler) {
        send("POST", url, headers, params == null ? "" : params.toString(), contentType, handler);
    }

    /** POST of the entity as given. */
    public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType,
                     AsyncHttpResponseHandler handler) {
        String body;
        try {
            body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        send("POST", url, headers, body, contentType, handler);
    }

    /** POST of the params as a form. */
    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send("POST", url, null, params == null ? "" : params.toString(), null, handler);
    }

    private static String withQuery(String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        String query = params.toString();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private void send(final String method, final String url, final Header[] headers, final String body,
                      final String contentType, final AsyncHttpResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each request gets a new daemon thread and its callbacks always go to the main looper,
        // where the library uses a shared thread pool and the looper of the thread that created
        // the handler.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                byte[] response = null;
                Throwable error = null;
                try {
                    // No connect or read timeout is set, so HttpURLConnection can wait without
                    // limit, unlike the library's default timeout.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    if (headers != null) {
                        for (Header header : headers) {
                            connection.addRequestProperty(header.getName(), header.getValue());
                        }
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", contentType == null ? FORM : contentType);
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    status = connection.getResponseCode();
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    response = readAll(in);
                    if (status >= 300) {
                        error = new IOException("HTTP " + status + " " + connection.getResponseMessage());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    error = e;
                }
                if (handler == null) {
                    return;
                }
                final byte[] bytes = response;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            handler.success(bytes);
                        } else {
                            handler.failure(failure, bytes);
                        }
                        handler.onFinish();
                    }
                });
            }
        });
        worker.setName("http-request");
        worker.setDaemon(true);
        worker.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
        }
        return buffer.toByteArray();
    }
}
