package com.solsabex.lib;

import org.json.JSONObject;

/**
 * Clears the loading flag on every outcome so the next refresh can run. Only a JSON success
 * updates the fragment.
 */
class MatchRefreshCallback extends com.a.a.a.i {
    final RefreshTask refreshTask;

    public MatchRefreshCallback(RefreshTask enclosing){
        refreshTask = enclosing;
    }

    @Override
    public void a(Throwable throwable) {
        refreshTask.loading = false;
    }

    @Override
    public void a(Throwable e, JSONObject errorResponse){
        refreshTask.loading = false;
    }

    @Override
    public void a(JSONObject response) {
        refreshTask.loading = false;
        refreshTask.matchFragment.applyMatchData(response);
    }
}
