/*
 * Receives the draw list response for DrawFragment. It restores the pager, hides the spinner,
 * caches and renders the "draws" object, then sets the title as event name, " - ", year.
 */
package com.solsabex.lib;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class DrawLoadCallback extends JsonHttpResponseHandler {
    final DrawFragment fragment;

    DrawLoadCallback(DrawFragment drawFragment) {
        fragment = drawFragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        fragment.pager.setVisibility(View.VISIBLE);
        fragment.progress.setVisibility(View.GONE);
        try {
            // optJSONObject yields null for a missing key, which showDraws turns into the no-draws
            // message.
            fragment.draws = response.optJSONObject("draws");
            fragment.showDraws(fragment.draws);
            fragment.title = response.getString("event_name") + " - " + response.getString("year");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
