package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;
import com.solsabex.solsabex.R;

import org.json.JSONObject;

/**
 * Colours the row by the same involvesPlayer test used for the label. With no winner the colour is
 * reset to transparent, so recycled rows lose any old colour.
 */
class ResultColorStyler implements JsonFunction{
    final PlayerFragment playerFragment;

    public ResultColorStyler(PlayerFragment enclosing){
        playerFragment = enclosing;
    }

    @Override
    public Object apply(View view, Object... params) {
        if (params.length > 0 && params[0] != null){
            JSONObject winner = (JSONObject) params[0];

            boolean matchWon = playerFragment.involvesPlayer(winner);

            int colorRes = matchWon ?
                    R.color.green_accent_color :
                    R.color.red_accent_color;

            view.setBackgroundResource(colorRes);
        }
        else view.setBackgroundResource(android.R.color.transparent);
        return null;
    }
}
