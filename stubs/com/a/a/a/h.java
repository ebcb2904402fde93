// Stand-in for the async HTTP library's binary response handler: a(byte[]) on success.
package com.a.a.a;

public class h extends f {

    public void a(byte[] data) { }

    @Override
    void success(byte[] body) { a(body); }
}
