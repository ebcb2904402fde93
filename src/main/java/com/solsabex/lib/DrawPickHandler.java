package com.solsabex.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a pick on a match while the entry is editable. Returns true only when a winner was set.
 */
class DrawPickHandler implements MatchResultListener {
    final DrawGameFragment fragment;

    DrawPickHandler(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public boolean onMatchResult(JSONObject round, JSONObject match) {
        boolean res = false;
        try {
            if (fragment.editable) {
                // A draw position of 0 means none. The entry's initial position is then tried, and
                // if both are 0 the pick is ignored.
                int planePos = match.optInt("_initial_draw_position");

                if (planePos == 0) {
                    planePos = match.optInt("_entry_initial_position");
                }

                boolean matchCompleted = fragment.pickAt(match) != -1;
                if (matchCompleted && planePos != 0) {
                    int oldPicksLeft = fragment.picksLeft;
                    fragment.setWinner(round, planePos);

                    // While locked, picks are saved only through the save dialog.
                    if (!fragment.locked) {
                        // not locked so save picks straight away
                        fragment.saveEntry();
                    }

                    // Shows the dialog only on the edit that takes picksLeft from non-zero to 0,
                    // e.g. from 1 to 0, not on later edits when it is already 0.
                    if (fragment.picksLeft == 0 && fragment.locked // locked here, so was the last edit!
                            && !fragment.warningPending &&
                            oldPicksLeft != 0) { // just get last pick

                        fragment.showSaveDialog();
                    }

                    fragment.showSwipeHint(round);
                    res = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
