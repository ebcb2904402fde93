package com.solsabex.lib;

import org.apache.http.Header;

/**
 * Parked request with no params, replayed after login. It is discarded if login fails.
 */
class PendingGetRequest implements LoginCallback2 {
	final AccountSession session;
	final String path;
	final com.a.a.a.f handler;

	PendingGetRequest(AccountSession session, String path, com.a.a.a.f handler) {
		this.session = session;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void onSuccess() {
		Header[] headers = this.session.authHeaders();
		this.session.client.a(null, path, headers, handler);
	}

	@Override
	public void onFailure() {
	}
}
