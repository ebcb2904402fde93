package com.solsabex.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.utils.ListItem;
import com.rallaren.utils.MultiTypeAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

/**
 * Match items live in this adapter and event headers in a second one.
 */
class StickyHeadersAdapter extends MultiTypeAdapter implements StickyGridHeadersBaseAdapter {

    // Holds the event headers; the matches themselves live in this adapter.
    private MultiTypeAdapter itemAdapter;

    public StickyHeadersAdapter(Context context) {
        super(1, context);
        itemAdapter = new MultiTypeAdapter(1, context);
    }

    @Override
    public int getCountForHeader(int position) {
        // Header i must be in the same order as its match group, and the counts must add up to
        // getCount().
        EventHeaderItem headerItem = (EventHeaderItem) itemAdapter.getItem(position);
        return headerItem.getMatchCount();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return itemAdapter.getView(position, convertView, parent);
    }

    public void clearItems() {
        // Clears only the headers; clear() empties the matches.
        itemAdapter.clear();
    }

    public void addItem(ListItem id) {
        itemAdapter.add(id);
    }
    
    @Override
    public int getNumHeaders() {
        return itemAdapter.getCount();
    }


}
