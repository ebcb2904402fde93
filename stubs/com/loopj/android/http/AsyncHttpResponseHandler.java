// Stand-in for the async HTTP library's text response handler: onSuccess(String) on success,
// onFailure(Throwable, String) on failure (whose default calls onFailure(Throwable)), onFinish()
// when finished.
package com.loopj.android.http;

import java.nio.charset.StandardCharsets;

public class AsyncHttpResponseHandler {

    public void onSuccess(String content) { }

    public void onFailure(Throwable error) { }

    public void onFailure(Throwable error, String content) { onFailure(error); }

    public void onFinish() { }

    /** Called by the client on the main thread for a 2xx response. */
    void success(byte[] body) { onSuccess(text(body)); }

    /** Called by the client on the main thread for an error status or an I/O failure. */
    void failure(Throwable error, byte[] body) { onFailure(error, text(body)); }

    static String text(byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
