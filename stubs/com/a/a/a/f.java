// Stand-in for the async HTTP library's text response handler: a(String) on success, a(Throwable,
// String) on failure (whose default calls a(Throwable)), b() when finished.
package com.a.a.a;

import java.nio.charset.StandardCharsets;

public class f {

    public void a(String content) { }

    public void a(Throwable error) { }

    public void a(Throwable error, String content) { a(error); }

    public void b() { }

    /** Called by the client on the main thread for a 2xx response. */
    void success(byte[] body) { a(text(body)); }

    /** Called by the client on the main thread for an error status or an I/O failure. */
    void failure(Throwable error, byte[] body) { a(error, text(body)); }

    static String text(byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
