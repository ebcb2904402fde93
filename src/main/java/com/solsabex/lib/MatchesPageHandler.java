/*
 * Appends one page of a player's match records to PlayerFragment.records and refreshes the records
 * adapter; an empty page removes the list footer.
 */
package com.solsabex.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class MatchesPageHandler extends JsonHttpResponseHandler {

    final PlayerFragment owner;

    MatchesPageHandler(PlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONArray records = response.getJSONArray("record");
            if (records.length() == 0) {
                // Only an empty page removes footerView; a non-empty page leaves it in place.
                owner.recordList.removeFooterView(owner.footerView);
            }
            for (int i = 0 ; i < records.length() ; i++){
                owner.records.put(records.getJSONObject(i));
            }
            owner.recordAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // Records added before a bad element stay in records, but the adapter is not notified.
            e.printStackTrace();
        }
    }
}
