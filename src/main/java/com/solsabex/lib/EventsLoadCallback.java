/*
 * Fills the event list from the events response and reports problems in the fragment's message
 * view. Both failure overloads and any JSON parse error end in the same handler, which hides the
 * spinner and shows a connection error.
 */
package com.solsabex.lib;

import android.view.View;

import com.solsabex.solsabex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class EventsLoadCallback extends JsonHttpResponseHandler {
    final EventChallengeFragment fragment;

    EventsLoadCallback(EventChallengeFragment eventChallengeFragment) {
        fragment = eventChallengeFragment;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.messageView.setVisibility(View.VISIBLE);
        fragment.messageView.setText("Connection error, please check your connection and try again!");
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            fragment.progressBar.setVisibility(View.GONE);

            // A missing "events" key throws after the spinner is hidden; the list stays empty and
            // the error message shows.
            JSONArray events = response.getJSONArray("events");
            fragment.eventAdapter.setData(events);

            // An empty array is a valid answer: the list stays empty and events_none is shown
            // instead of an error.
            if (events.length() == 0) {
                fragment.messageView.setVisibility(View.VISIBLE);
                fragment.messageView.setText(R.string.events_none);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors show the same connection message as network failures.
            onFailure(e, (String) null);
        }
    }

    @Override
    public void onFailure(Throwable throwable, JSONObject errorResponse) {
        // Error bodies are ignored and routed to the string overload.
        onFailure(throwable, (String) null);
    }
}
