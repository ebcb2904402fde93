/*
 * Shows a tab strip over a list, where each tab covers a fixed block of item positions. Attaching
 * a list installs a scroll listener and a data observer that call back here: data changes rebuild
 * the labels, and scrolling keeps the tab for the first visible item in view. Selecting a tab
 * jumps the list to the first item of that block.
 */
package com.rallaren.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class ListPositionTabs extends TabStripView
{
    //Widget this tabstrip view is attached to.
    private AbsListView listView;
    //How many list items each tab represents.
    int interval = 100;
    
    private AbsListView.OnScrollListener scrollListener =
        new ListScrollListener(this);
    private DataSetObserver dataObserver =
        new ListDataObserver( this );
    
    public ListPositionTabs(Context context) { super(context); }
    public ListPositionTabs(Context context, AttributeSet attrs) { super(context, attrs); }
    public ListPositionTabs(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    
    public void rebuildTabs()
    {
        // Integer division drops a partial last block, so 250 items at interval 100 give two tabs,
        // 1-100 and 101-200, and items 201-250 get no tab. listView must be set before this runs.
        String[] labels = new String[listView.getAdapter().getCount() / interval];
        for (int i=0; i < labels.length; i++) {
            // Labels are one-based, so at interval 100 tab index 1 reads 101-200.
            int intervalStart = (interval*i+1);
            int intervalEnd = (intervalStart+interval-1);
            labels[i] = String.format("%d-%d", intervalStart, intervalEnd);          
        }
        setTabs(labels);
    }
    
    @Override
    protected void onTabSelected(int tabIndex) {
        listView.setSelection(tabIndex*interval);
    }
    
    public int getInterval() {
        return interval;
    }
    public void setInterval(int interval) {
        this.interval = interval;
        // Labels already built for the old interval are rebuilt.
        if (listView != null) rebuildTabs();
    }
    
    /**
     * Sets the widget to be monitored.
     * 
     * @param view The ListView to monitor.
     */
    public void setListView(AbsListView view) {
        listView = view;
        listView.setOnScrollListener(scrollListener);
        listView.getAdapter().registerDataSetObserver(dataObserver);
        rebuildTabs();
    }
}
