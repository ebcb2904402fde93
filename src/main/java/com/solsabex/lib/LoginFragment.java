/*
 * Builds the login and register screen. It prefills the email saved in default shared preferences,
 * hides the progress bar, and wires the submit button to LoginClickListener and the toggle text to
 * RegisterToggleListener. Both listeners read or change this fragment's registerMode, progress
 * bar, HTTP client and URLs.
 */
package com.solsabex.lib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.app.Fragment;
import com.loopj.android.http.AsyncHttpClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.solsabex.R;

public class LoginFragment extends Fragment {
    private MainActivity activity;
    /**
     * Posted to when registering; the token URL below is used for logging in.
     */
    final String userUrl = MainActivity.secureBaseUrl + "/user";
    final String tokenUrl = MainActivity.secureBaseUrl + "/user/get_token";
    ProgressBar progressBar;
    AsyncHttpClient client;
    /**
     * Starts in login mode; RegisterToggleListener flips it.
     */
    boolean registerMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.login_fragment, container, false);
        // The host must be a MainActivity, or this cast fails.
        activity = (MainActivity) getActivity();
        activity.setTitleRes(R.string.login);
        // A new client is made each time the view is built and is used by the submit listener.
        client = new AsyncHttpClient();
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final EditText emailInput = (EditText) fragmentView.findViewById(R.id.email);
        // Defaults to "" when no email has been saved.
        final String emailAddress = preferences.getString("email", "");
        emailInput.setText(emailAddress);
        final EditText passwordInput = (EditText) fragmentView.findViewById(R.id.password);
        final EditText confirmInput = (EditText) fragmentView.findViewById(R.id.confirm_password);
        final TextView registerToggle = (TextView) fragmentView.findViewById(R.id.register_toggle);
        final Button submit = (Button) fragmentView.findViewById(R.id.submit);
        final TextView loginMsgView = (TextView) fragmentView.findViewById(R.id.login_msg);

        submit.setOnClickListener(new LoginClickListener(this, passwordInput, confirmInput, emailInput, preferences, loginMsgView));

        registerToggle.setOnClickListener(new RegisterToggleListener(this, confirmInput, registerToggle, submit));


        return fragmentView;


    }
}
