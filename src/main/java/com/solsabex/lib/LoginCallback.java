/*
 * Finishes a login or register request for LoginClickListener. An "error" key in the response, or
 * a failed request, shows the invalid login message, hides the progress bar and shows the submit
 * button again. Otherwise the token is stored, the API client logs out and in again, and a back
 * press leaves the screen.
 */
package com.solsabex.lib;

import android.view.View;

import com.solsabex.solsabex.R;

import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class LoginCallback extends JsonHttpResponseHandler {
    final LoginClickListener parent;
    final View view;

    LoginCallback(LoginClickListener parent, View view)
    {
        super();
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response.has("error")) {
            parent.messageView.setText(R.string.invalid_login_try_agai);
            parent.fragment.progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
        else {
            // optString stores "" when the token is missing, and "google_account" and "username"
            // are dropped in the same commit.
            parent.preferences.edit().putString("login_token", response.optString("token")).remove("google_account").remove("username").commit();
            MainActivity activity = (MainActivity) parent.fragment.getActivity();
            activity.getApiClient().logout();
            activity.getApiClient().ensureLoggedIn(null);
            activity.onBackPressed();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // A failed request restores the form as an error answer does.
        parent.messageView.setText(R.string.invalid_login_try_agai);
        parent.fragment.progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Throwable error, JSONObject errorResponse) {
        // The JSON failure variant reuses the plain one.
        onFailure(error);
    }
}
