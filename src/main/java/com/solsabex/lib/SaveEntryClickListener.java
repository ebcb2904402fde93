/*
 * Click listener holding one DrawGameFragment; every click, whatever the view, triggers that
 * fragment's saveEntry.
 */
package com.solsabex.lib;

import android.view.View;

/**
 * A click saves the current entry.
 */
class SaveEntryClickListener implements View.OnClickListener {
    final DrawGameFragment fragment;

    SaveEntryClickListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.saveEntry();
    }
}
