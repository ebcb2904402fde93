/*
 * Decides how one player's slot in a draw match looks and what text it shows. The label comes from
 * DrawHelper and the starting draw position from the match JSON. The fragment's pick value for
 * that player is then compared with that position and with the match winner to choose a
 * background, a text colour and the strike-through.
 */
package com.solsabex.lib;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rallaren.utils.JsonFunction;
import com.solsabex.solsabex.R;

import org.json.JSONException;
import org.json.JSONObject;

class DrawItemRenderer implements JsonFunction {

    final DrawGameFragment fragment;

    DrawItemRenderer(DrawGameFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Styles a player's entry in the draw and returns the label to show for it.
     * @param params the match being rendered (JSONObject) and the key of the player to render (String).
     * @return the player's label, or null
     */
    @Override
    public Object apply(View view, Object... params) {
        String playerName = null;
        // With too few arguments it returns null before the view is touched, so the view keeps its
        // old styling.
        if (params.length < 2)  {
            return null;
        }
        try
        {
            TextView textView = (TextView)view;
            // Clears any strike-through left on this view by an earlier call, since only the
            // lost-pick case sets it again.
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            final JSONObject match = (JSONObject) params[0];
            final String playerKey = (String) params[1];
            final JSONObject player = match.getJSONObject(playerKey);
            playerName = DrawHelper.formatPlayerLabel(view, match, player, false, false);
            // Without a formatted label the text turns dark grey and falls back to "_entry_name",
            // which is null when that key is absent.
            if (playerName == null) {

                textView.setTextColor(0xff333333);
                playerName = player.optString("_entry_name", null);
            }
            else {
                textView.setTextColor(Color.BLACK);
            }

            //getting initial draw position for user
            int initPosition = player.getInt("_initial_draw_position");
            // A zero position falls back to "_entry_initial_position", which optInt also gives as
            // 0 when it is absent.
            if (initPosition == 0) {
                initPosition = player.optInt("_entry_initial_position");
            }

            // optString gives "" when there is no winner, so for an unfinished match both wonMatch
            // and completed are false.
            final String winnerSide = match.optString("winner");
            final boolean wonMatch = winnerSide.equals(playerKey);
            final boolean completed = "A".equals(winnerSide) || "B".equals(winnerSide);
            int pickPos = fragment.pickAt(player);

            //setting background for the current entry
            if (pickPos == fragment.unsetValue) {
                view.setBackgroundResource(R.drawable.draw_item_grey_bg);
            }
            else if (completed && pickPos == fragment.emptyValue) {
                view.setBackgroundResource(R.drawable.draw_item_grey_bg);
                Log.e("DrawChallengeFragement", "Bad draw state");
            }
            else if (!completed && pickPos != fragment.emptyValue && pickPos == initPosition) {
                    view.setBackgroundResource(R.drawable.draw_item_blue_bg);
            }
            //picked and won
            else if (wonMatch && pickPos == initPosition)
            {
                view.setBackgroundResource(R.drawable.draw_item_green_bg);
            }
            //picked but lost
            else if (completed && !wonMatch && pickPos == initPosition)
            {
                view.setBackgroundResource(android.R.color.transparent);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            //won, but a different position was picked
            else if (wonMatch && pickPos != initPosition) {
                    view.setBackgroundResource(R.drawable.draw_item_red_bg);
            }
            //no entries set
            else if (playerName == null)
            {
                view.setBackgroundResource(android.R.color.transparent);
            }
            //no pick and not editable
            else if (!fragment.editable)
            {
                view.setBackgroundResource(android.R.color.transparent);
            }
            // can be picked
            else
            {
                view.setBackgroundResource(R.drawable.draw_item_press);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return playerName;
    }
}
