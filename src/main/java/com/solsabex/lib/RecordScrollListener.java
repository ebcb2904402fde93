package com.solsabex.lib;

import android.widget.AbsListView;

/**
 * Requests the next page when the visible window is within 5 rows of the end, with only one
 * request pending at a time.
 */
class RecordScrollListener implements AbsListView.OnScrollListener{
    boolean loadRequested;
    int lastTotalCount;
    final PlayerFragment playerFragment;

    public RecordScrollListener(PlayerFragment enclosing){
        loadRequested = false;
        lastTotalCount = 0;
        playerFragment = enclosing;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadRequested) {
            // A pending request counts as done only when the item count grows. Until then, no
            // further load is asked for.
            if (totalItemCount > lastTotalCount) {
                loadRequested = false;
                lastTotalCount = totalItemCount;
            }
            return;
        }
        // The first page is the fragment's own request; paging starts once it has rows.
        if (playerFragment.records.length() == 0) return;

        // Example: 30 items, 8 visible, first visible at 20. Then 30 - 8 = 22, which is at most 20
        // + 5, so a load starts.
        int lastId = totalItemCount - visibleItemCount;
        if (lastId <= firstVisibleItem + 5) {
            loadRequested = true;
            // The offset is the number of records held; the item count also has the footer.
            playerFragment.loadRecords(playerFragment.records.length());
        }
    }
}
