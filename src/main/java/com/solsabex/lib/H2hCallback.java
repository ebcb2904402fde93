/*
 * Fills the head-to-head match list from a response's "matches" array and hides the progress bar
 * on success or failure. An empty array shows the matches_none text and a response without the
 * array shows h2h_error; a failed request shows neither.
 */
package com.solsabex.lib;

import android.view.View;

import com.solsabex.solsabex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class H2hCallback extends JsonHttpResponseHandler {
    final H2HView view;
    H2hCallback(H2HView view) {
        this.view = view;
    }
    @Override
    public void onFailure(Throwable error, String response) {
        view.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject response) {
        view.progressBar.setVisibility(View.GONE);
        try {
            final JSONArray matches = response.getJSONArray("matches");

            // An empty array is still passed to the adapter before the message is shown.
            view.adapter.setData(matches);
            if (matches.length() == 0) {
                view.emptyView.setVisibility(View.VISIBLE);
                view.emptyView.setText(R.string.matches_none);
            }
        } catch (JSONException e) {
            view.emptyView.setVisibility(View.VISIBLE);
            view.emptyView.setText(R.string.h2h_error);
        }
    }
}
