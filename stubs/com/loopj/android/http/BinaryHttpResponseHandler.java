// Stand-in for the async HTTP library's binary response handler: onSuccess(byte[]) on success.
package com.loopj.android.http;

public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(byte[] data) { }

    @Override
    void success(byte[] body) { onSuccess(body); }
}
