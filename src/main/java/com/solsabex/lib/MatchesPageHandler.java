package com.solsabex.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends one further page of match records to the player's list.
 */
class MatchesPageHandler extends com.a.a.a.i {

    final PlayerFragment owner;

    MatchesPageHandler(PlayerFragment pf) {
        owner = pf;
    }

    @Override
    public void a(JSONObject response) {
        try {
            JSONArray records = response.getJSONArray("record");
            // An empty page removes the footer, so no further page is offered.
            if (records.length() == 0) {
                owner.recordList.removeFooterView(owner.footerView);
            }
            for (int i = 0 ; i < records.length() ; i++){
                owner.records.put(records.getJSONObject(i));
            }
            owner.recordAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
