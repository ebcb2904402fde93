/*
 * Handles the JSON reply to an events request for one week. Both outcomes clear the owner's
 * loading flag, and a successful reply's "events" array is shown and then cached in weekCache
 * under this handler's date.
 */
package com.solsabex.lib;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class EventsResponseHandler extends JsonHttpResponseHandler {
    final DrawEventsFragment owner;
    final Date date;

    EventsResponseHandler(DrawEventsFragment drawEventsFragment, Date date) {
        this.owner = drawEventsFragment;
        this.date = date;
    }

    @Override
    public void onFailure(Throwable e) {
        owner.loading = false;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        JSONArray events;
        owner.loading = false;
        try {
            // Without an "events" array, nothing is shown or cached.
            events = obj.getJSONArray("events");
            owner.showEvents(events);
            owner.weekCache.put(date, events);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
