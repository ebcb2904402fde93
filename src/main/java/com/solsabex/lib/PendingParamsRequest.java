/*
 * Deferred form of AccountSession.getWithParams: it keeps the URL, query parameters and handler.
 * It sends the GET once login succeeds, reading the headers at that moment so the fresh token is
 * used.
 */
package com.solsabex.lib;

import org.apache.http.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

class PendingParamsRequest implements LoginListener {
	final AccountSession session;
	final String path;
	final RequestParams params;
	final AsyncHttpResponseHandler handler;

	PendingParamsRequest(AccountSession session, String path, RequestParams params, AsyncHttpResponseHandler handler) {
		this.session = session;
		this.path = path;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void onSuccess() {
		Header[] headers = this.session.authHeaders();
		this.session.client.get(null, path, headers, params, handler);
	}

	@Override
	public void onFailure() {
	}
}
