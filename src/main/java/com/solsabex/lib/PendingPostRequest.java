/*
 * Deferred form of AccountSession.post: the URL, form parameters and handler wait here until login
 * succeeds. They then go out with headers built from the token at that time. A failed login sends
 * nothing.
 */
package com.solsabex.lib;

import org.apache.http.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

class PendingPostRequest implements LoginListener {
	final AccountSession session;
	final String path;
	final RequestParams params;
	final AsyncHttpResponseHandler handler;

	PendingPostRequest(AccountSession session, String path, RequestParams params, AsyncHttpResponseHandler handler) {
		this.session = session;
		this.path = path;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void onSuccess() {
		Header[] headers = this.session.authHeaders();
		this.session.client.post(null, path, headers, params, null, handler);
	}

	@Override
	public void onFailure() {
	}
}
