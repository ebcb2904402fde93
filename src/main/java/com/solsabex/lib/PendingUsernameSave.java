/*
 * LoginListener that carries a pending username change through a login attempt and posts it only
 * after the login reports success.
 */
package com.solsabex.lib;

import com.loopj.android.http.RequestParams;

/**
 * Holds settings params. On success they are sent to the settings URL with a save handler, and
 * onFailure does nothing.
 */
class PendingUsernameSave implements LoginListener {
    final UsernameDialogListener parent;
    final RequestParams params;
    final String username;
    PendingUsernameSave(UsernameDialogListener parent, RequestParams params, String username) {
        this.parent = parent;
        this.params = params;
        this.username = username;
    }

    @Override
    public void onSuccess()    {
        // The handler is given this object, so it can reach username and parent when the response
        // arrives.
        parent.client.postEncoded(SettingsFragment.settingsUrl, params, new UsernameSaveHandler(this));
    }

    @Override
    public void onFailure() {

    }
}
