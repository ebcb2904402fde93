/*
 * Reads the long-clicked row's JSON object and its "name" from the leaderboard adapter. It then
 * sends a request to that friend's URL through the view's API client, with FriendDeleteCallback
 * handling the reply.
 */
package com.solsabex.lib;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles long clicks on leaderboard entries, deleting the selected friend.
 */
class FriendLongClickListener implements AdapterView.OnItemLongClickListener {
    final LeaderboardView view;

    FriendLongClickListener(LeaderboardView view) {
        this.view = view;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View itemView, int position, long id) {
        String name;
        try {
            final JSONObject friend = (JSONObject) view.adapter.getItem(position);
            name = friend.getString("name");
            // For example, "Ann Lee" gives baseUrl + "/user/friends/Ann%20Lee".
            final String url = MainActivity.baseUrl + "/user/friends/" + Uri.encode(name, "UTF-8");
            view.apiClient.get(url, new FriendDeleteCallback(this));

        } catch (JSONException e) {
            // A row without a "name" is logged and no request is sent.
            e.printStackTrace();
            return false;
        }
        // Both paths return false, which leaves the long click unconsumed.
        return false;
    }
}
