/*
 * Handles the server's answer to a username save held by a PendingUsernameSave.
 */
package com.solsabex.lib;

import android.preference.PreferenceManager;

import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class UsernameSaveHandler extends JsonHttpResponseHandler {

    final PendingUsernameSave owner;

    UsernameSaveHandler(PendingUsernameSave pendingRequest) {
        owner = pendingRequest;
    }

    /**
     * Both outcomes clear SettingsFragment.dialogShowing.
     */
    @Override
    public void onSuccess(JSONObject response) {
        SettingsFragment.dialogShowing = false;
        // A response with an error field shows the settings dialog again and stores nothing.
        if (response.has("error")) {
            SettingsFragment.showDialog(true, owner.parent.activity);
        } else {
            // Only a reply without an error saves owner.username under the username key in the
            // default preferences, written at once by commit.
            PreferenceManager.getDefaultSharedPreferences(owner.parent.activity).edit().putString("username", owner.username).commit();
        }
    }

    @Override
    public void onFailure(Throwable e, String errorResponse) {
        // On failure nothing is stored and no dialog is shown.
        SettingsFragment.dialogShowing = false;
    }
}
