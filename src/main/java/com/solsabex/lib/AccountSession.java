/*
 * Holds login state, one shared HTTP client for authenticated calls, and the push registration id.
 * get, getWithParams, post and postEncoded send at once when a token is held, putting it in a
 * Token header. Without a token they wrap the call in a pending request, which ensureLoggedIn
 * replays after a successful login. ensureLoggedIn reuses a saved login token, or picks a Google
 * account and runs GoogleLoginTask, or else opens LoginFragment. fetchSettings then finishes login
 * by setting the logged_in preference.
 */
package com.solsabex.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solsabex.solsabex.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AccountSession {

	private SharedPreferences prefs;
	MainActivity activity;
    /**
     * Null means not authenticated; authHeaders, and through it every request method, tests it,
     * and SettingsResponseHandler clears it on failure.
     */
    String token;
	AsyncHttpClient client;
	GoogleCloudMessaging gcm;
	String regId;
	private AtomicInteger requestCounter = new AtomicInteger();

	public AccountSession(MainActivity activity) {
		this.activity = activity;
		client = new AsyncHttpClient();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
	}

	/**
	 * Returns "" both when no id is stored and when the id was stored under a version code other
	 * than the running app's, so an app update forces a fresh registration.
	 */
	String getStoredRegId(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String registrationId = prefs.getString("gcm_registration_id", "");
		if (registrationId.length() == 0) {
			Log.i("scoreapp", "Registration not found.");
			return "";
		}
		int registeredVersion = prefs.getInt("gcm_appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("scoreapp", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Saves the id together with the current version code so getStoredRegId can reject it after an
	 * update; commit writes synchronously.
	 */
	void storeRegId(Context context, String regId) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("scoreapp", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("gcm_registration_id", regId);
		editor.putInt("gcm_appVersion", appVersion);
		editor.commit();
	}
	
	void sendRegIdToServer(String regId) {
		RequestParams params = new RequestParams();
		params.put("id", regId);
		post(MainActivity.secureBaseUrl + "/user/gcm", params, new RegisterResponseHandler(this));
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * Returns null rather than an empty array to mean "no token"; callers use that to choose
	 * between sending now and logging in first.
	 */
	final Header[] authHeaders() {
		return (token == null) ? null : new Header[] { new BasicHeader("Token", token) };
	}

	/**
	 * The stored login_token and google_account are kept, so the next ensureLoggedIn can log in
	 * again without asking.
	 */
	public void logout() {
		prefs.edit().putBoolean("logged_in", false).commit();
		token = null;
	}

	public void showAccountPicker(LoginListener callback) {
		AccountManager manager = AccountManager.get(activity);
		Account[] accounts = manager.getAccountsByType("com.google");

		// One slot more than there are accounts: two Google accounts give three names, with
		// email/password at index 2, the last index AccountChoiceListener checks.
		String[] names = new String[accounts.length + 1];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		names[names.length - 1] = "Email/Password";

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(names, new AccountChoiceListener(this, names, callback));
		builder.setTitle(R.string.pref_account);
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Always returns true, whether the request is sent now or deferred; with no token it becomes a
	 * PendingGetRequest that ensureLoggedIn runs after login.
	 */
	public boolean get(String url, AsyncHttpResponseHandler handler) {
		Header[] headers = authHeaders();
		if (headers == null) {
			ensureLoggedIn(new PendingGetRequest(this, url, handler));
		} else {
			client.get(null, url, headers, handler);
		}
		return true;
	}

	public boolean getWithParams(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		Header[] headers = authHeaders();
		if (headers == null) {
			ensureLoggedIn(new PendingParamsRequest(this, url, params, handler));
		} else {
			client.get(null, url, headers, params, handler);
		}
		return true;
	}
	
	public void registerGcmInBackground() {
		GcmRegisterTask task = new GcmRegisterTask(this);
		task.execute(null, null, null);
	}

	/**
	 * Reports success at once only when a token is held and the logged_in flag is set; otherwise
	 * the callback is passed on to the login or settings step.
	 */
	public void ensureLoggedIn(LoginListener callback) {
		if (token == null || !prefs.getBoolean("logged_in", false)) {
			String account = prefs.getString("google_account", null);
			String loginToken = prefs.getString("login_token", null);
			AccountManager manager = AccountManager.get(activity);
			Account[] accounts = manager.getAccountsByType("com.google");

			if (loginToken == null) {
				int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
				// Invalid or missing Play Services skip Google login for the email/password
				// screen; any other non-success status shows an error dialog or toast and fails
				// the callback.
				if (availability != ConnectionResult.SERVICE_INVALID && availability != ConnectionResult.SERVICE_MISSING) {
					if (availability != ConnectionResult.SUCCESS) {
						Dialog dlg = GooglePlayServicesUtil.getErrorDialog(availability, activity, 7);
						if (dlg != null) {
							dlg.show();
						} else {
							Toast.makeText(activity, "Incompatible version of Google Play Services or other problem.", Toast.LENGTH_LONG).show();
						}
						callback.onFailure();
						return;
					}
					// A stored account that is no longer on the device is chosen again below.
					if (account != null) {
						for (Account acc : accounts) {
							if (acc.name.equals(account)) {
								GoogleLoginTask task = new GoogleLoginTask(this, callback);
								task.execute(new String[] { account });
								return;
							}
						}
					}
					// With no accounts, email/password login is used; with exactly one, it is used
					// without asking; with several, the user picks.
					if (accounts.length == 0) {
						LoginFragment fragment = new LoginFragment();
						activity.pushFragment(fragment);
					} else if (accounts.length == 1) {
						account = accounts[0].name;
						GoogleLoginTask task = new GoogleLoginTask(this, callback);
						task.execute(new String[] { account });
					} else {
						showAccountPicker(callback);
					}
				} else {
					LoginFragment fragment = new LoginFragment();
					activity.pushFragment(fragment);
				}
			} else {
				token = loginToken;
				fetchSettings(callback);
			}
		} else {
		    callback.onSuccess();
		}
	}

	public boolean post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		Header[] headers = authHeaders();
		if (headers == null) {
			ensureLoggedIn(new PendingPostRequest(this, url, params, handler));
		} else {
			client.post(null, url, headers, params, null, handler);
		}
		return true;
	}

	public void fetchSettings(final LoginListener callback) {
		// When a token is already set, this sends immediately; its handler marks the session
		// logged in on success and drops the token on failure.
		getWithParams(MainActivity.secureBaseUrl + "/user/settings", null, new SettingsResponseHandler(this, callback));
	}

	/**
	 * Sends params.getEntity() as the request body, so params must not be null.
	 */
	public boolean postEncoded(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
	    Header[] headers = authHeaders();
	    if (headers == null) {
	        ensureLoggedIn(new PendingEncodedRequest(this, url, params, handler));
	    } else {
			client.post(null, url, headers, params.getEntity(), null, handler);
	    }
	    return true;
	}
}
