/*
 * Feeds StickyGridHeadersGridView from two lists: the matches as this adapter's own items, and the
 * event headers in a second adapter. The grid reads the header count and each header's match count
 * to split the flat match list into sections, so the counts must add up to the items, in the same
 * order. LiveScoresFragment.rebuildList keeps this rule by adding each header right after exactly
 * its own matches.
 */
package com.solsabex.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.utils.ListItem;
import com.rallaren.utils.MultiTypeAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

class StickyHeadersAdapter extends MultiTypeAdapter implements StickyGridHeadersBaseAdapter {

    // Holds the event headers; the matches themselves live in this adapter.
    private MultiTypeAdapter headerAdapter;

    public StickyHeadersAdapter(Context context) {
        super(1, context);
        headerAdapter = new MultiTypeAdapter(1, context);
    }

    @Override
    public int getCountForHeader(int position) {
        // Every header must be an EventHeaderItem, or this cast fails.
        EventHeaderItem headerItem = (EventHeaderItem) headerAdapter.getItem(position);
        return headerItem.getMatchCount();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header adapter builds and recycles header views separately from the match cells.
        return headerAdapter.getView(position, convertView, parent);
    }

    public void clearHeaders() {
        headerAdapter.clear();
    }

    public void addHeader(ListItem header) {
        headerAdapter.add(header);
    }
    
    @Override
    public int getNumHeaders() {
        return headerAdapter.getCount();
    }


}
