/*
 * Applies a winner pick tapped in the draw game. It decides whether to save at once, whether to
 * prompt for a final save, and shows the swipe hint.
 */
package com.solsabex.lib;

import org.json.JSONException;
import org.json.JSONObject;

class DrawPickHandler implements MatchResultListener {
    final DrawGameFragment fragment;

    DrawPickHandler(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public boolean onMatchResult(JSONObject match, JSONObject side) {
        boolean changed = false;
        try {
            if (fragment.editable) {
                // Takes the position from "_initial_draw_position" and falls back to
                // "_entry_initial_position" when that is missing or 0. If both give 0, the tap is
                // ignored.
                int drawPosition = side.optInt("_initial_draw_position");

                if (drawPosition == 0) {
                    drawPosition = side.optInt("_entry_initial_position");
                }

                // True when the side's current pick differs from the fragment's unsetValue marker.
                boolean resultOpen = fragment.pickAt(side) != fragment.unsetValue;
                if (resultOpen && drawPosition != 0) {
                    int oldPicksLeft = fragment.picksLeft;
                    fragment.setWinner(match, drawPosition);

                    if (!fragment.locked) {
                        // not locked so save picks straight away
                        fragment.saveEntry();
                    }

                    // Prompts only on the pick that takes picksLeft from nonzero to zero on a
                    // locked entry with no warning pending. For example, 1 to 0 shows the dialog,
                    // while changing a pick at 0 to 0 does not.
                    if (fragment.picksLeft == 0 && fragment.locked // locked here, so was the last edit!
                            && !fragment.warningPending &&
                            oldPicksLeft != 0) { // just get last pick

                        fragment.showSaveDialog();
                    }

                    fragment.showSwipeHint(match);
                    changed = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True only when a pick was applied; a JSONException also yields false.
        return changed;
    }
}
