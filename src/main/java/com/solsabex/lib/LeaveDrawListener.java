/*
 * Dialog handler for leaving the draw: it saves the entry, sets warningShown, then triggers the
 * activity's back navigation. The flag is set before onBackPressed so the back path already sees
 * it.
 */
package com.solsabex.lib;

import android.content.DialogInterface;

class LeaveDrawListener implements DialogInterface.OnClickListener {
    final DrawGameFragment fragment;

    LeaveDrawListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.saveEntry();
        fragment.warningShown = true; // prevent reminder
        fragment.activity.onBackPressed();
    }
}
