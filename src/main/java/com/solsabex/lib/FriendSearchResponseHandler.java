/*
 * Replaces the search list with the name of each entry in the reply's results array. The list is
 * cleared only after results is found, so a reply without that array keeps the old entries.
 */
package com.solsabex.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class FriendSearchResponseHandler extends JsonHttpResponseHandler {
	final FriendSearchWatcher watcher;

	FriendSearchResponseHandler(FriendSearchWatcher watcher) {
		super();
		this.watcher = watcher;
	}

	@Override public void onSuccess(JSONObject json) {
		JSONArray array;
		try {
			array = json.getJSONArray("results");

			watcher.adapter.clear();
			for (int i = 0; i < array.length(); i++) {
				watcher.adapter.add(array.getJSONObject(i).getString("name"));
			}
		} catch (JSONException e) {
			// Malformed results are ignored.
		}
	}
}
