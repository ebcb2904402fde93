/*
 * Handles the reply to a live-scores request sent by LiveScoresRefresher and updates that
 * refresher's fragment. Every failure and every success clears the refresher's running flag, so
 * the next timed run sends a new request. A non-empty events array replaces the fragment's events,
 * prunes the hidden event ids and rebuilds the grid; a missing or empty array shows the empty
 * message.
 */
package com.solsabex.lib;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class LiveScoresResponseHandler extends JsonHttpResponseHandler {

    final LiveScoresRefresher owner;

    LiveScoresResponseHandler(LiveScoresRefresher liveScoresRefresher) {
        owner = liveScoresRefresher;
    }

    @Override
    public void onFailure(Throwable error) {
        owner.owner.showError();
        // Without clearing this flag, the refresher would never send another request.
        owner.running = false;
    }
    
    @Override
    public void onFailure(Throwable error, JSONObject json) {
        owner.owner.showError();
        owner.running = false;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        owner.running = false;
        JSONArray events = response.optJSONArray("events");
        if (events != null && events.length() != 0) {
            owner.owner.messageView.setVisibility(View.GONE);
            owner.owner.gridView.setVisibility(View.VISIBLE);
            owner.owner.progressBar.setVisibility(View.GONE);
            owner.owner.events = events;
            List ids = new ArrayList();
            try {
                for (int i = 0 ; i < events.length() ; i++) {
                    JSONObject event = events.getJSONObject(i);
                    ids.add(event.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                owner.owner.showError();
            }
            // Keeps only the hidden ids that are still present. For example, hidden {a, b} and new
            // ids [b, c] leave {b}, so ids of events that have left the feed are forgotten.
            owner.owner.hiddenEventIds.retainAll(ids);
            owner.owner.rebuildList();
        } else {
            // events keeps its previous value here, so the filter dialog still lists the older
            // events.
            owner.owner.messageView.setText(owner.owner.emptyMessageRes);
            owner.owner.messageView.setVisibility(View.VISIBLE);
            owner.owner.gridView.setVisibility(View.GONE);
            owner.owner.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish() {
        
    }
}
