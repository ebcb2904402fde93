/*
 * Dialog button handler that retries saving the draw game entry by calling the fragment's
 * saveEntry again.
 */
package com.solsabex.lib;

import android.content.DialogInterface;

class DrawRetryClickListener implements DialogInterface.OnClickListener {
    final DrawGameFragment fragment;

    DrawRetryClickListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.saveEntry();
    }
}
