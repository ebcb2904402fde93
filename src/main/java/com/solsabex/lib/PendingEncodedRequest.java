package com.solsabex.lib;

import org.apache.http.Header;

/**
 * Parked encoded post. params must be non-null because it is dereferenced at replay. Nothing is
 * sent if login fails.
 */
class PendingEncodedRequest implements LoginCallback2 {
    final AccountSession session;
    final String path;
    final com.a.a.a.j params;
    final com.a.a.a.f handler;

    PendingEncodedRequest(AccountSession session, String path, com.a.a.a.j params, com.a.a.a.f handler) {
        this.session = session;
        this.path = path;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        Header[] headers = this.session.authHeaders();
        this.session.client.a(null, path, headers, params.a(), null, handler);
    }

    @Override
    public void onFailure() {
    }
}
