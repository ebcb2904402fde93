/*
 * Registers with Google Cloud Messaging on a background thread, then sends the returned id to the
 * server and stores it with the app version. Later logins can then skip registration. The
 * session's gcm instance is created here if login has not already set it.
 */
package com.solsabex.lib;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Void, Void, String> {
	final AccountSession session;

	GcmRegisterTask(AccountSession session) {
		this.session = session;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			Context applicationContext = this.session.activity.getApplicationContext();
			if (this.session.gcm == null) {
				this.session.gcm = GoogleCloudMessaging.getInstance(applicationContext);
			}
			this.session.regId = this.session.gcm.register("YOUR_GCM_SENDER_ID");
			this.session.sendRegIdToServer(this.session.regId);

			// Persist the regID - no need to register again.
			this.session.storeRegId(applicationContext, this.session.regId);
		} catch (IOException ex) {
			// Registration failed; nothing is stored.
		}
		
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
