/*
 * Turns a tap on an event row into navigation. The row's JSON at the tapped position supplies
 * name, year and gender, which are URI-encoded into a draws path. That path goes to a new
 * DrawFragment, which the owning MainActivity pushes.
 */
package com.solsabex.lib;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class EventItemClickListener implements AdapterView.OnItemClickListener {
    final DrawEventsFragment owner;

    EventItemClickListener(DrawEventsFragment drawEventsFragment) {
        owner = drawEventsFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        JSONObject item = (JSONObject) owner.adapter.getItem(position);
        if (item != null) {
            String name;
            try {
                name = Uri.encode(item.getString("name"));
                String year = Uri.encode(item.getString("year"));
                String gender = Uri.encode(item.getString("gender"));
                MainActivity act = (MainActivity) owner.getActivity();
                DrawFragment frag = new DrawFragment();
                Bundle args = new Bundle();
                // Each part is encoded on its own, so a name "A B" gives
                // "/events/<year>/A%20B/draws/<gender>". A missing key throws before any fragment
                // is pushed.
                args.putString("URL", String.format("/events/%s/%s/draws/%s", year, name, gender));
                frag.setArguments(args);
                act.pushFragment(frag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
