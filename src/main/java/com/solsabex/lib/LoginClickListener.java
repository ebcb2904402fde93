/*
 * Submits the login form by putting the email and password into request params. Depending on the
 * fragment's registerMode, it posts them to the user URL to register or to the token URL to log
 * in. LoginCallback handles the reply using this listener's message view and preferences and the
 * clicked button.
 */
package com.solsabex.lib;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.solsabex.R;
import com.loopj.android.http.RequestParams;

class LoginClickListener implements View.OnClickListener {
    final LoginFragment fragment;
    final EditText passwordField;
    final EditText confirmField;
    final EditText emailField;
    final TextView messageView;
    final SharedPreferences preferences;

    LoginClickListener(LoginFragment fragment, EditText passwordField, EditText confirmField, EditText emailField, SharedPreferences preferences, TextView messageView) {
        this.fragment = fragment;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.emailField = emailField;
        this.preferences = preferences;
        this.messageView = messageView;
    }

    @Override
    public void onClick(View view) {
        final String password = passwordField.getText().toString();
        final String confirmed = confirmField.getText().toString();
        RequestParams params = new RequestParams();
        params.put("email", emailField.getText().toString());
        params.put("password", password);
        // The email is committed before the password check, so it is kept even when a registration
        // stops on a mismatch, and LoginFragment prefills it next time.
        preferences.edit().putString("email", emailField.getText().toString()).commit();
        final String targetUrl;
        if (fragment.registerMode) {
            targetUrl = fragment.userUrl;
            // Only registration compares the confirm field; a mismatch returns before the progress
            // bar shows or the button hides, so nothing is sent.
            if (!password.equals(confirmed)) {
                messageView.setText(R.string.passwords_not_match);
                return;
            }
        } else {
            targetUrl = fragment.tokenUrl;
        }

        fragment.progressBar.setVisibility(View.VISIBLE);
        // Hidden to block repeated submits. LoginCallback shows it again on an error response or
        // a failed request.
        view.setVisibility(View.GONE);
        fragment.client.post(targetUrl, params, new LoginCallback(this, view));
    }

}
