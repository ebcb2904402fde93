/*
 * Keeps the ListPositionTabs tab for the first visible list item scrolled into view.
 */
package com.rallaren.utils;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener
{
    final ListPositionTabs owner;
    
    ListScrollListener(ListPositionTabs owner)
    {
        this.owner = owner;
    }
    
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Item 250 at interval 100 falls in tab index 2.
        int tabIndex = firstVisibleItem / owner.interval;
        owner.ensureTabVisible(tabIndex);
    }        

    public void onScrollStateChanged(AbsListView view, int scrollState) 
    {
    }
}
