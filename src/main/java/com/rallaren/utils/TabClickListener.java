/*
 * Click listener shared by every tab; it reads the tab's index from its Integer view tag and
 * selects that tab on the owning strip.
 */
package com.rallaren.utils;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabStripView owner;

    TabClickListener(final TabStripView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.selectTab((Integer) view.getTag());
    }
}
