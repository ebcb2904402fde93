/*
 * Formatter that returns the full team label, with seed and entry, for a match and team pair. The
 * first argument is cast without a type check, unlike the short-name version.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

import org.json.JSONObject;

final class TeamNameFunction implements JsonFunction {

    public Object apply(View view, Object[] args) {
        return formatTeamName(view, args);
    }

    public CharSequence formatTeamName (View view, Object ... args) {
        if (args.length == 0)
            return null;
        JSONObject match = (JSONObject) args[0];
        JSONObject team = (JSONObject) args[1];

        return DrawHelper.playerName(view, match, team, false);
    }

}
