/*
 * Turns a tap on an event row into navigation. It reads the row's JSON from the fragment's
 * eventAdapter and builds three game URLs from the encoded game_id. It then pushes a
 * DrawGameFragment carrying those URLs onto MainActivity.
 */
package com.solsabex.lib;

import android.net.Uri;
import android.os.Bundle;
import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the pick-the-draw game for the tapped event.
 */
class GameEventClickListener implements android.widget.AdapterView.OnItemClickListener {

    final EventChallengeFragment fragment;

    GameEventClickListener(EventChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The position indexes eventAdapter directly; a null item makes the tap do nothing.
        JSONObject item = (JSONObject) fragment.eventAdapter.getItem(position);
        if (item != null) {
            try {
                // Throws if the item has no "game_id"; the tap is then ignored.
                String eventId = item.getString("game_id");
                // The id is escaped before it goes into the paths, so characters such as '/' or
                // spaces cannot change the path structure.
                eventId = Uri.encode(eventId, "UTF-8");
                MainActivity activity = (MainActivity) fragment.getActivity();
                // From here on, `fragment` means the new DrawGameFragment, which shadows the
                // field.
                Fragment fragment = new DrawGameFragment();
                Bundle args = new Bundle();

                // E.g. game_id "42" gives "/game/pick-draw/events/42", ".../42/entry" and
                // ".../42/leaderboard".
                args.putString("draw_URL", String.format("/game/pick-draw/events/%s", eventId));
                args.putString("entry_URL", String.format("/game/pick-draw/events/%s/entry", eventId));
                args.putString("leaderboard_URL", String.format("/game/pick-draw/events/%s/leaderboard", eventId));

                // The arguments are attached before the push, while the new fragment is not yet
                // active, so DrawGameFragment can read the URLs when it is created.
                fragment.setArguments(args);
                activity.pushFragment(fragment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
