/*
 * Labels a match's winner: a winner from DrawHelper.getWinner is named through the fragment.
 * Otherwise, the "_entry_winner" position is used to pick the fragment's entry.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

import org.json.JSONException;
import org.json.JSONObject;

class WinnerNameFormatter implements JsonFunction {
    final DrawGameFragment fragment;
    WinnerNameFormatter(DrawGameFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public Object apply(View view, Object... params) {
        final JSONObject match = (JSONObject) params[0];
        String label;
        final JSONObject winner = DrawHelper.getWinner(match);
        if (winner != null) {
            label = fragment.playerName(match, winner);
        } else {
            label = null;
            try {
                final int winnerPos = match.optInt("_entry_winner");
                // optInt gives 0 when the key is absent, so a match with no winner and no entry
                // position gets a null label.
                if (winnerPos != 0) {
                    label = fragment.playerName(match, fragment.entryAt(winnerPos));
                }
            } catch (JSONException e) {
                // An error from entryAt is logged and the label stays null.
                e.printStackTrace();
            }
        }

        return label;
    }
}
