package com.solsabex.lib;

import android.view.View;

import com.solsabex.solsabex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventsLoadCallback extends com.a.a.a.i {
    final EventChallengeFragment fragment;

    EventsLoadCallback(EventChallengeFragment eventChallengeFragment) {
        fragment = eventChallengeFragment;
    }

    @Override
    public void a(Throwable throwable, String s) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.messageView.setVisibility(View.VISIBLE);
        fragment.messageView.setText("Connection error, please check your connection and try again!");
    }

    @Override
    public void a(JSONObject response) {
        try {
            fragment.progressBar.setVisibility(View.GONE);

            // A missing "events" key throws after the spinner is hidden; the list stays empty and
            // the error message shows.
            JSONArray events = response.getJSONArray("events");
            fragment.eventAdapter.setData(events);

            // A non-empty result does not hide the message here. loadEvents hides it before each
            // fetch.
            if (events.length() == 0) {
                fragment.messageView.setVisibility(View.VISIBLE);
                fragment.messageView.setText(R.string.events_none);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            a(e, (String) null);
        }
    }

    @Override
    public void a(Throwable throwable, JSONObject errorResponse) {
        a(throwable, (String) null);
    }
}
