/*
 * Receives one rankings page's reply. It clears the page's loading flag, fills the adapter from
 * the rankings array and shows the scroll tabs that loadRankings hid.
 */
package com.solsabex.lib;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class RankingsHandler extends JsonHttpResponseHandler {

    final RankingsTabPage owner;

    RankingsHandler(RankingsTabPage rankingsTabPage) {
        owner = rankingsTabPage;
    }

    @Override
    public void onSuccess(JSONObject response) {
        owner.loading = false;
        try {
            owner.adapter.setData(response.getJSONArray("rankings"));
            if (owner.owner.getActivity() != null) {
                // Opens the first player only when the fragment is attached, rows exist, the
                // activity is two-pane and no player has been auto-opened since the view was
                // built.
                if (owner.adapter.getCount() > 0 && !owner.owner.playerAutoOpened && ((MainActivity)owner.owner.getActivity()).isTwoPane()) {
                    owner.owner.playerAutoOpened = true;
                    owner.openPlayer(0);
                }
            }
            // Reached only when the rankings array parses; after a JSONException or a failure the
            // tabs stay invisible.
            owner.scrollTabs.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable error) {
        // Only the flag is cleared, so the next refresh or forced load can try again; a page
        // already showing data keeps it.
        owner.loading = false;
    }

    @Override
    public void onFailure(Throwable error, JSONObject errorResponse) {
        onFailure(error);
    }
}
