package com.solsabex.lib;

/**
 * Holds settings params. On success they are sent to the settings URL with a save handler, and
 * onFailure does nothing.
 */
class PendingRequest implements LoginCallback2 {
    final UsernameDialogListener parent;
    final com.a.a.a.j params;
    final String url;
    PendingRequest(UsernameDialogListener parent, com.a.a.a.j params, String url) {
        this.parent = parent;
        this.params = params;
        this.url = url;
    }

    @Override
    public void onSuccess()    {
        parent.client.postEncoded(SettingsFragment.settingsUrl, params, new UsernameSaveHandler(this));
    }

    @Override
    public void onFailure() {

    }
}
