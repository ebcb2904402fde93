/*
 * Loads the server's picks for a draw entry into the shared DrawGameFragment and marks them as
 * saved when there are any. When the draw has already arrived, it also hides the progress bar and
 * applies the draw.
 */
package com.solsabex.lib;

import android.preference.PreferenceManager;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import com.loopj.android.http.JsonHttpResponseHandler;

class DrawEntriesCallback extends JsonHttpResponseHandler {
    final DrawGameFragment fragment;
    DrawEntriesCallback(DrawGameFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Picks are replaced before the length check, so an empty server array stays in place
            // when nothing is cached or the cached JSON fails to parse.
            fragment.picks = response.getJSONArray("entry");
            if (fragment.picks.length() != 0) {
                fragment.saved = true;
                fragment.entryStatus.setPicksSaved(fragment.saved);
            } else {
                // Fall back to picks stored locally for this entry
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    String picksJson = PreferenceManager.getDefaultSharedPreferences(activity).getString(fragment.entryUrl, null);
                    if (picksJson != null)
                        fragment.picks = new JSONArray(picksJson);
                }
            }
            // Otherwise the picks wait on the fragment until the draw is loaded.
            if (fragment.draw != null) {
                fragment.progressBar.setVisibility(View.GONE);
                fragment.applyDraw();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
