/*
 * Finishes login from the settings reply. On success it sets logged_in, saves the user name and
 * calls the listener. On failure it clears the session token and fails the listener.
 */
package com.solsabex.lib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class SettingsResponseHandler extends JsonHttpResponseHandler {
	final AccountSession session;
	final LoginListener callback;

	SettingsResponseHandler(AccountSession session, LoginListener callback) {
		super();
		this.session = session;
		this.callback = callback;
	}

	@Override
	public void onFailure(Throwable e, String errorResponse) {
		this.session.token = null;
		if (callback != null) {
			callback.onFailure();
		}
	}

	/**
	 * Delegates to the string overload first, so the token is cleared and the listener fails
	 * before any screen change.
	 */
	@Override
	public void onFailure(Throwable error, JSONObject response) {
		// A JSON error body is a failure too.
		onFailure(error, (String) null);
		// An error field in the JSON body also opens the email/password login screen.
		if (response.has("error")) {
			LoginFragment fragment = new LoginFragment();
			session.activity.pushFragment(fragment);
		}
	}

	@Override
	public void onSuccess(JSONObject json) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(session.activity);
		prefs.edit().putBoolean("logged_in", true).commit();

		// A missing or JSON-null name is stored as an empty string.
		String name = json.isNull("name") ? "" : json.optString("name");
		prefs.edit().putString("username", name).commit();
		if (this.callback != null) {
			callback.onSuccess();
		}
	}
}
