/*
 * Holds a plain GET made without a token and sends it with the new Token header once
 * ensureLoggedIn reports success. On login failure nothing is sent.
 */
package com.solsabex.lib;

import org.apache.http.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

class PendingGetRequest implements LoginListener {
	final AccountSession session;
	final String path;
	final AsyncHttpResponseHandler handler;

	PendingGetRequest(AccountSession session, String path, AsyncHttpResponseHandler handler) {
		this.session = session;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void onSuccess() {
		Header[] headers = this.session.authHeaders();
		this.session.client.get(null, path, headers, handler);
	}

	@Override
	public void onFailure() {
	}
}
