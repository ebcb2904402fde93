/*
 * Picks the opposing team for a row in a player's match record. It is given the two teams and
 * returns the one that does not include the fragment's player, or null when fewer than two params
 * are given or the first is null.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

import org.json.JSONObject;

class OtherTeamSelector implements JsonFunction {
    final PlayerFragment playerFragment;

    OtherTeamSelector(PlayerFragment enclosing){
        playerFragment = enclosing;
    }

    @Override
    public Object apply(View view, Object... params) {
        JSONObject other = null;
        if (params.length > 1 && params[0] != null) {
            JSONObject teamA = (JSONObject) params[0];
            JSONObject teamB = (JSONObject) params[1];

            // the team that does not contain this player
            other = playerFragment.involvesPlayer(teamA) ? teamB : teamA;
        }
        return other;
    }
}
