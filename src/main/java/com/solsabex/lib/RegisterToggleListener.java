/*
 * Switches the login screen between login and register modes by flipping the fragment's
 * registerMode, which LoginClickListener reads to choose its URL. Register mode shows the confirm
 * field, sets the toggle to login_help and sets the button to register. Login mode hides the field
 * and reverses both texts.
 */
package com.solsabex.lib;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.solsabex.R;

class RegisterToggleListener implements View.OnClickListener {
    final LoginFragment fragment;
    final EditText confirmField;
    final TextView toggleView;
    final Button button;

    RegisterToggleListener(LoginFragment fragment, EditText confirmField, TextView toggleView, Button button) {
        this.fragment = fragment;
        this.confirmField = confirmField;
        this.toggleView = toggleView;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        fragment.registerMode = !fragment.registerMode;
        if (fragment.registerMode) {
            confirmField.setVisibility(View.VISIBLE);
            toggleView.setText(R.string.login_help);
            button.setText(R.string.register);
        }
        else {
            confirmField.setVisibility(View.GONE);
            toggleView.setText(R.string.register_help);
            button.setText(R.string.login);
        }
    }
}
