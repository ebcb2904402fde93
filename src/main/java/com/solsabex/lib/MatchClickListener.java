/*
 * Opens a match from a player's record list. The clicked position indexes PlayerFragment.records
 * directly, and the record's id and gender build the url of a MatchFragment that
 * MainActivity.pushSecondary shows.
 */
package com.solsabex.lib;

import android.os.Bundle;
import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solsabex.solsabex.R;

import org.json.JSONException;
import org.json.JSONObject;

class MatchClickListener implements AdapterView.OnItemClickListener {

    final PlayerFragment owner;

    MatchClickListener(PlayerFragment fragment) {
        owner = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // Position must equal the index in records. A position past the end, or a record
            // without an id or gender, raises JSONException and shows a toast instead.
            JSONObject selectedRecord = owner.records.getJSONObject(position);
            String matchId = selectedRecord.getString("id");
            String gender = selectedRecord.getString("gender");
            Fragment fragment = new MatchFragment();
            Bundle b = new Bundle();
            b.putBoolean("live", false);
            // Gender "w" and id "123" give "/matches/w/123".
            b.putString("url", "/matches/" + gender + "/" + matchId);
            // The whole record travels to the new fragment as a JSON string.
            b.putString("match_data", selectedRecord.toString());
            fragment.setArguments(b);
            ((MainActivity)owner.getActivity()).pushSecondary(fragment);
        } catch (JSONException e) {
            Toast t = Toast.makeText(owner.activity, R.string.match_not_available, Toast.LENGTH_SHORT);
            t.show();
        }
    }
}
