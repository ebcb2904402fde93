/*
 * Ignores its view and arguments and returns the "username" preference, or "" when none is stored,
 * as happens after LoginCallback removes it.
 */
package com.solsabex.lib;

import android.content.SharedPreferences;
import android.view.View;

import com.rallaren.utils.JsonFunction;

class UsernameProvider implements JsonFunction {
    final LeaderboardView view;

    final SharedPreferences preferences;
    UsernameProvider(LeaderboardView view, SharedPreferences preferences) {
        this.view = view;
        this.preferences = preferences;
    }
    @Override
    public Object apply(View view, Object... params) {
        return preferences.getString("username", "");
    }
}
