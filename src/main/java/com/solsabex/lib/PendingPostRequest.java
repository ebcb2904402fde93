package com.solsabex.lib;

import org.apache.http.Header;

/**
 * Parked post, replayed after login. On login failure the request is discarded and the handler is
 * not called.
 */
class PendingPostRequest implements LoginCallback2 {
	final AccountSession session;
	final String path;
	final com.a.a.a.j params;
	final com.a.a.a.f handler;

	PendingPostRequest(AccountSession session, String path, com.a.a.a.j params, com.a.a.a.f handler) {
		this.session = session;
		this.path = path;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void onSuccess() {
		Header[] headers = this.session.authHeaders();
		this.session.client.a(null, path, headers, params, null, handler);
	}

	@Override
	public void onFailure() {
	}
}
