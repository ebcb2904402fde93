/*
 * Fits the live-score grid's column count to its width in dp on each global layout pass: above
 * 1200 dp gives four columns, above 900 three, above 500 two, and anything else one.
 */
package com.solsabex.lib;

import android.view.ViewTreeObserver;

class ColumnCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LiveScoresFragment owner;

    ColumnCountListener(LiveScoresFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // Example: 1080 px at density 2.625 is 411 dp, which gives one column. An
            // IllegalStateException here, such as from getResources on a detached fragment, is
            // ignored and the column count stays as it was.
            float wdp = owner.gridView.getWidth() / owner.getResources().getDisplayMetrics().density;
            int dp = (int)wdp;
            if (dp > 1200) {
                owner.gridView.setNumColumns(4);
            } else if (dp > 900) {
                owner.gridView.setNumColumns(3);
            } else if (dp > 500) {
                owner.gridView.setNumColumns(2);
            } else {
                owner.gridView.setNumColumns(1);
            }
        } catch (IllegalStateException e) {
        }
    }
}
