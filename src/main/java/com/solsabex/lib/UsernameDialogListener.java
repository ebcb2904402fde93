/*
 * Handles the username dialog's confirm button. An unchanged name only clears
 * SettingsFragment.dialogShowing. A changed name is put into request params and wrapped in
 * PendingUsernameSave, which AccountSession runs as its listener once login is ensured.
 */
package com.solsabex.lib;

import android.content.DialogInterface;
import android.widget.EditText;
import com.loopj.android.http.RequestParams;

/* package */ final class UsernameDialogListener implements DialogInterface.OnClickListener {
    final EditText nameInput;
    final String currentName;
    final AccountSession client;
    final MainActivity activity;

    /* package */
    UsernameDialogListener(EditText nameInput, String currentName, AccountSession apiClient, MainActivity baseActivity) {
        this.nameInput = nameInput;
        this.currentName = currentName;
        client = apiClient;
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newUsername = nameInput.getText().toString();
        if (currentName.equals(newUsername)) {
            // name unchanged, nothing to save
            SettingsFragment.dialogShowing = false;
        } else {
            RequestParams params = new RequestParams();
            // An empty entry is sent as the fixed name "user-", while the empty string itself is
            // still passed to PendingUsernameSave as the new name.
            if (newUsername.equals("")) {
                params.put("name", "user-");
            } else {
                params.put("name", newUsername);
            }


            PendingUsernameSave request = new PendingUsernameSave(this, params, newUsername);
            client.ensureLoggedIn(request);
        }
    }
}
