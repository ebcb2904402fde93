package com.solsabex.lib;

import android.view.View;

/**
 * Fetches live scores and re-posts itself every refreshIntervalMs.
 */
class LiveScoresRefresher implements Runnable {

    final LiveScoresFragment owner;
    boolean running;

    LiveScoresRefresher(LiveScoresFragment fragment) {
        owner = fragment;
        running = false;
    }

    @Override
    public void run() {
        // Removing before posting keeps a manual refresh from leaving two timers queued. The next
        // run is queued even while a request is outstanding, so polling goes on.
        owner.handler.removeCallbacks(owner.refresher);
        if (owner.refreshIntervalMs > 0) {
            owner.handler.postDelayed(owner.refresher, owner.refreshIntervalMs);
        }
        // The flag stops overlapping requests and is cleared by every response callback.
        if (!running) {
            running = true;
            // With no data yet, only the progress bar shows.
            if (owner.events==null || owner.events.length() == 0) {
                owner.messageView.setVisibility(View.GONE);
                owner.gridView.setVisibility(View.GONE);
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            owner.http.get(MainActivity.baseUrl+owner.url, null, new LiveScoresResponseHandler(this));
        }
    }
}
