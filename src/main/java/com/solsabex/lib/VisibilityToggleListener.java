/*
 * Toggles owner.bioView on each click by flipping bioHidden, then hiding the view with GONE when
 * the flag is true and showing it otherwise, so the flag and the view stay in step.
 */
package com.solsabex.lib;

import android.view.View;

class VisibilityToggleListener implements View.OnClickListener {

    final PlayerFragment owner;

    VisibilityToggleListener(PlayerFragment fragment) {
        owner = fragment;
    }

    public void onClick(View v) {
        owner.bioHidden = !owner.bioHidden;
        if (owner.bioHidden) {
            owner.bioView.setVisibility(View.GONE);
        } else {
            owner.bioView.setVisibility(View.VISIBLE);
        }
    }
}
