/*
 * Handles the button of a name dialog. When the held name is null or empty, it posts the default
 * name "user-" to the settings endpoint. In every case it clears SettingsFragment.dialogShowing.
 */
package com.solsabex.lib;

import android.content.DialogInterface;
import com.loopj.android.http.RequestParams;

final class DefaultNameClickListener implements DialogInterface.OnClickListener {
    final String name;
    final AccountSession session;

    DefaultNameClickListener(String name, AccountSession session) {
        this.name = name;
        this.session = session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (name == null || name.length() == 0) {
            RequestParams request = new RequestParams();
            request.put("name", "user-");
            session.postEncoded(MainActivity.secureBaseUrl + "/user/settings", request, null);
        }
        SettingsFragment.dialogShowing = false;
    }
}
