/*
 * Dialog handler that leaves the draw without calling saveEntry. It sets warningShown, goes back,
 * and shows a short picks_reminder toast on the activity.
 */
package com.solsabex.lib;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solsabex.solsabex.R;

class PicksReminderListener implements DialogInterface.OnClickListener {
    final DrawGameFragment fragment;

    PicksReminderListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.warningShown = true; // dismiss save reminder
        fragment.activity.onBackPressed();

        Toast.makeText(fragment.activity, R.string.picks_reminder, Toast.LENGTH_SHORT).show();
    }
}
