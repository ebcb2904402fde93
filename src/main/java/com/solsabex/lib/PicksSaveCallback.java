/*
 * Handles the result of saving draw picks. A failure shows an error toast. A success marks the
 * entry saved, keeps it editable only while unlocked, updates the status widget, and removes the
 * locally cached picks.
 */
package com.solsabex.lib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.solsabex.solsabex.R;

import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class PicksSaveCallback extends JsonHttpResponseHandler {
    final DrawGameFragment fragment;

    PicksSaveCallback(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        Toast.makeText(fragment.activity, R.string.pick_save_error, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Locked entries get a toast here, and editable becomes false below.
        if (fragment.locked) {
            Toast.makeText(fragment.activity, R.string.picks_locked, Toast.LENGTH_SHORT)
                    .show();
        }
        fragment.saved = true;
        fragment.editable = !fragment.locked;
        fragment.entryStatus.setPicksSaved(fragment.saved);

        // delete local pick cache
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
        // The cache key is the entry's URL, so only this entry's cached picks are removed; commit
        // writes synchronously.
        prefs.edit()
                .remove(fragment.entryUrl)
                .commit();
    }
}
