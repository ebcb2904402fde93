/*
 * Handles the reply to the registration id post from AccountSession.sendRegIdToServer, using the
 * library's default callbacks.
 */
package com.solsabex.lib;

import com.loopj.android.http.AsyncHttpResponseHandler;

class RegisterResponseHandler extends AsyncHttpResponseHandler {
	final AccountSession session;

	RegisterResponseHandler(AccountSession session) {
		super();
		this.session = session;
	}
}
