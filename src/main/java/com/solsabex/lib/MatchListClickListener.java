/*
 * Opens a match tapped in a list of JSON match rows by pushing a new, non-live MatchFragment onto
 * the activity's secondary stack. The row's own JSON is passed as the starting data.
 */
package com.solsabex.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class MatchListClickListener implements AdapterView.OnItemClickListener {
    final MatchFragment matchFragment;

    MatchListClickListener(MatchFragment enclosing){
        matchFragment = enclosing;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The adapter's items must be JSONObject rows; a row without "id" or "gender" throws
        // JSONException and the tap is ignored.
        JSONObject match = (JSONObject) parent.getItemAtPosition(position);
        
        String id;
        String gender;
        try {
            id = match.getString("id");
            gender = match.getString("gender");
            
            Bundle info = new Bundle();
            info.putBoolean("live", false);
            // For example, gender "men" and id "42" give "/matches/men/42", which RefreshTask
            // appends to the base URL.
            info.putString("url", "/matches/" + gender + "/" + id);
            info.putString("match_data", match.toString());
            
            MatchFragment fragment = new MatchFragment();
            fragment.setArguments(info);
            
            MainActivity activity = ((MainActivity) matchFragment.getActivity());
            activity.pushSecondary(fragment);
        } catch (JSONException ignore) {
            return;
        }
    }
}
