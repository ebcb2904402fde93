package com.solsabex.lib;

class RefreshTask implements Runnable {
    final MatchFragment matchFragment;
    boolean loading = false;

    public RefreshTask(MatchFragment enclosing){
        matchFragment = enclosing;
    }

    public void run() {
        // Removing pending posts first keeps at most one refresh scheduled, even when run is also
        // called directly from the fragment.
        matchFragment.handler.removeCallbacks(matchFragment.refreshTask);
        // The next run is queued before the request is sent, so polling continues whether or not
        // this request succeeds, and while one is still outstanding.
        if (matchFragment.live) matchFragment.handler.postDelayed(matchFragment.refreshTask,
                matchFragment.refreshInterval);
        // The loading flag stops requests from overlapping. MatchRefreshCallback clears it on
        // every outcome.
        if (loading) return;
        loading = true;
        matchFragment.httpClient.get(
                MainActivity.baseUrl + matchFragment.url,
                null,
                new MatchRefreshCallback(this));
    }
}
