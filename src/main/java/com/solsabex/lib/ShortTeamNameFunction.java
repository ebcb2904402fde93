/*
 * Formatter that returns DrawHelper's short team label. It expects a match and then a team object,
 * and returns null when there are no arguments or the first is not a JSONObject.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

import org.json.JSONObject;

final class ShortTeamNameFunction implements JsonFunction {

	public Object apply(View view, Object[] args) {
		return formatShortTeamName(view, args);
	}

	public CharSequence formatShortTeamName(View view, Object ... args) {
        if ((args.length == 0) || !(args[0] instanceof JSONObject)) {
            return null;
        }
        JSONObject match = (JSONObject) args[0];
        JSONObject team = (JSONObject) args[1];

        return DrawHelper.playerName(view, match, team, true);
	}

}
