/*
 * Gets a Google ID token for one account in the background and stores it as the session token.
 * Back on the main thread, it records the outcome in preferences and either continues login
 * through fetchSettings or reports failure. After a success it checks for a valid stored push
 * registration id and starts GcmRegisterTask when there is none.
 */
package com.solsabex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solsabex.solsabex.R;

import java.io.IOException;

class GoogleLoginTask extends AsyncTask<String, Void, Boolean> {

	final AccountSession session;
	private String accountName;
	private LoginListener callback;
	private SharedPreferences prefs;

	public GoogleLoginTask(AccountSession session, LoginListener callback) {
		this.session = session;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.session.activity);
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Only the first parameter is read, as the account name; callers pass a one-element
			// array.
			accountName = params[0];
			this.session.token = GoogleAuthUtil.getToken(this.session.activity, accountName, "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com");
			return true;
		} catch (IOException | GoogleAuthException ex) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		SharedPreferences.Editor editor = prefs.edit();
		// Any saved email/password token and email are dropped whatever the outcome, so a later
		// ensureLoggedIn takes the Google path instead of reusing them.
		editor.remove("login_token");
		editor.remove("email");
		if (result) {
			editor.putString("google_account", accountName);
			editor.putString("username", "");
			this.session.fetchSettings(callback);
		} else {
			editor.putBoolean("logged_in", false);
			editor.putString("google_account", null);
			Toast.makeText(this.session.activity, R.string.login_failed_recoverable, Toast.LENGTH_LONG).show();
			if (callback != null) {
				callback.onFailure();
			}
		}

		// Committed after fetchSettings has been started; that request is asynchronous and sets
		// logged_in itself when it succeeds.
		editor.commit();

		if (result) {
			Context applicationContext = this.session.activity.getApplicationContext();
			this.session.gcm = GoogleCloudMessaging.getInstance(applicationContext);
			this.session.regId = this.session.getStoredRegId(applicationContext);
			if (this.session.regId.length() == 0) {
				this.session.registerGcmInBackground();
			}
		}
	}
}
