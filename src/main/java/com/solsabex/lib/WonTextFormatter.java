package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;
import com.solsabex.solsabex.R;

import org.json.JSONObject;

/**
 * Returns the won or lost label based on involvesPlayer for the first param. Returns null when no
 * winner is passed.
 */
class WonTextFormatter implements JsonFunction {
    final PlayerFragment playerFragment;

    public WonTextFormatter(PlayerFragment enclosing){
        playerFragment = enclosing;
    }

    @Override
    public Object apply(View view, Object... params) {
        String wonText = null;
        if (params.length > 0 && params[0] != null){
            JSONObject winner = (JSONObject) params[0];

            boolean matchWon = playerFragment.involvesPlayer(winner);

            wonText = matchWon ? view.getContext().getString(R.string.won) :
                    view.getContext().getString(R.string.lost);
        }
        return wonText;
    }
}
