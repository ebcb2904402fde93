/*
 * Handles a match refresh reply for RefreshTask: it clears the task's loading flag on failure or
 * success, and on success passes the JSON to the fragment.
 */
package com.solsabex.lib;

import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class MatchRefreshCallback extends JsonHttpResponseHandler {
    final RefreshTask refreshTask;

    public MatchRefreshCallback(RefreshTask enclosing){
        refreshTask = enclosing;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Clearing the flag lets the next scheduled RefreshTask run send a new request.
        refreshTask.loading = false;
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse){
        refreshTask.loading = false;
    }

    @Override
    public void onSuccess(JSONObject response) {
        refreshTask.loading = false;
        refreshTask.matchFragment.applyMatchData(response);
    }
}
