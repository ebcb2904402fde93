/*
 * Preference whose click opens the username dialog; its context has to be a MainActivity or the
 * cast fails.
 */
package com.solsabex.lib;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class UsernamePref extends Preference {

    public UsernamePref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        SettingsFragment.showUsernameDialog((MainActivity) getContext());
    }
}
