/*
 * Rebuilds the owning ListPositionTabs' labels whenever the observed adapter reports a data
 * change.
 */
package com.rallaren.utils;

import android.database.DataSetObserver;

class ListDataObserver extends DataSetObserver
{
    final ListPositionTabs owner;
    
    ListDataObserver(ListPositionTabs owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged()
    {
        owner.rebuildTabs();
    }
}
