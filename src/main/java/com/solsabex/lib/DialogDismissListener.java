/*
 * Dialog click handler whose onClick does nothing, so pressing its button has no effect beyond the
 * dialog's own dismissal; it is built around a draw game fragment.
 */
package com.solsabex.lib;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final DrawGameFragment fragment;

    DialogDismissListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // user dismisses - just do nothing
    }
}
