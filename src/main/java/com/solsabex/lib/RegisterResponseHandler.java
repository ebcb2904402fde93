package com.solsabex.lib;

/**
 * Declares no overrides, so the registration response gets only the base handling.
 */
class RegisterResponseHandler extends com.a.a.a.f {
	final AccountSession session;

	RegisterResponseHandler(AccountSession session) {
		super();
		this.session = session;
	}
}
