package com.solsabex.lib;

import org.apache.http.Header;

/**
 * Parked request replayed once login succeeds. On failure it is dropped and the handler never
 * hears back.
 */
class PendingParamsRequest implements LoginCallback2 {
	final AccountSession session;
	final String path;
	final com.a.a.a.j params;
	final com.a.a.a.f handler;

	PendingParamsRequest(AccountSession session, String path, com.a.a.a.j params, com.a.a.a.f handler) {
		this.session = session;
		this.path = path;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void onSuccess() {
		// Headers are read at replay time, because the token is only set during login.
		Header[] headers = this.session.authHeaders();
		this.session.client.a(null, path, headers, params, handler);
	}

	@Override
	public void onFailure() {
	}
}
