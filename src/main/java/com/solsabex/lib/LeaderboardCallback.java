/*
 * Clears the view's loading flag and swaps the progress bar for the list on both outcomes. On
 * success, the "leaderboard" array goes to both view.items and the adapter, and the "user" object
 * fills the user info row.
 */
package com.solsabex.lib;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Handles the async api response to fetch the leaderboard.
 */
class LeaderboardCallback extends JsonHttpResponseHandler {
    final LeaderboardView view;

    LeaderboardCallback(LeaderboardView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject response) {
        view.loading = false;
        try {
            view.progressBar.setVisibility(View.GONE);
            view.listView.setVisibility(View.VISIBLE);

            // A missing "leaderboard" stops here and leaves items, rows and user info unchanged.
            final JSONArray leaderboard = response.getJSONArray("leaderboard");
            view.items = leaderboard;
            view.adapter.setData(leaderboard);
            final JSONObject user = response.getJSONObject("user");
            // isNull is true for a missing or JSON-null index, which is then shown as the infinity
            // sign.
            if (user.isNull("index")) {
                user.put("index", "\u221E");
            }
            view.userInfo.setJson(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error, String response) {
        view.progressBar.setVisibility(View.GONE);
        view.listView.setVisibility(View.VISIBLE);
        view.loading = false;
    }
}
