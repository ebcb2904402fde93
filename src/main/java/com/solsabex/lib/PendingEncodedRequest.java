/*
 * Holds a body-encoded post made before login. When ensureLoggedIn reports success, it sends the
 * post with the Token header built at that moment. A failed login leaves it unsent.
 */
package com.solsabex.lib;

import org.apache.http.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

class PendingEncodedRequest implements LoginListener {
    final AccountSession session;
    final String path;
    final RequestParams params;
    final AsyncHttpResponseHandler handler;

    PendingEncodedRequest(AccountSession session, String path, RequestParams params, AsyncHttpResponseHandler handler) {
        this.session = session;
        this.path = path;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        Header[] headers = this.session.authHeaders();
        // params must be non-null here, as in AccountSession.postEncoded.
        this.session.client.post(null, path, headers, params.getEntity(), null, handler);
    }

    @Override
    public void onFailure() {
    }
}
