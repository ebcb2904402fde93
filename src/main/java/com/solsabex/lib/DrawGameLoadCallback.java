/*
 * Handles the JSON response for a draw game. It copies the lock, completion, entry-view and
 * event-name values into the fragment, pushes the lock state to the entry status widget, builds
 * the rounds from one singles draw with DrawHelper.buildRounds, and renders once picks are also
 * present.
 */
package com.solsabex.lib;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class DrawGameLoadCallback extends JsonHttpResponseHandler {
    final DrawGameFragment fragment;

    DrawGameLoadCallback(DrawGameFragment drawGameFragment) { fragment = drawGameFragment; }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONObject draws = response.getJSONObject("draws");
            fragment.locked = response.getBoolean("locked");
            fragment.entryStatus.setPicksLocked(fragment.locked);

            fragment.complete = response.getBoolean("game_complete");
            fragment.entryView = response.getBoolean("entry_view");
            fragment.entryName = response.optString("event_name");

            // Uses "AWS" when present and "AMS" otherwise. A response with both uses AWS, and one
            // with neither throws at getJSONArray, which skips the remaining steps.
            String drawName = draws.has("AWS") ? "AWS" : "AMS";

            JSONArray players = draws.getJSONArray(drawName);
            fragment.draw = DrawHelper.buildRounds(players);
            fragment.activity.setActionBarTitle(fragment.getEntryName());

            // applyDraw runs only if picks have already arrived; while picks are null, the draw is
            // stored and the spinner stays visible.
            if (fragment.picks != null) {
                fragment.progressBar.setVisibility(View.GONE);
                fragment.applyDraw();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
