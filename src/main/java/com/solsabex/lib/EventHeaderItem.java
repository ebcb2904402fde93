/*
 * A section header in the live-score grid that cannot be clicked. It shows an event's name on a
 * color resource and carries how many match cells follow it, which StickyHeadersAdapter reports to
 * the grid.
 */
package com.solsabex.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallaren.utils.AbstractListItem;
import com.solsabex.solsabex.R;

class EventHeaderItem extends AbstractListItem {

    private String title;
    private int background;
    /**
     * Must equal the number of matches added for this event, or the sections in the grid shift.
     */
    private int matchCount;
    final LiveScoresFragment owner;
    
    public EventHeaderItem(LiveScoresFragment fragment, int matchCount, String title, int background) {
        owner = fragment;
        this.title = title;
        this.background = background;
        this.matchCount = matchCount;
    }
    
    @Override
    public boolean isEnabled() {
        // Disabled, so a tap on the header is not treated as an item click.
        return false;
    }

    @Override
    public int getViewType() {
        return 0;
    }


    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        if (convertView == null) {
            // Only a fresh view is inflated; a recycled one is rebound with this item's title and
            // background.
            convertView = inflater.inflate(R.layout.event_header_layout, null);
        }
        TextView text = (TextView)convertView.findViewById(android.R.id.text1);
        text.setText(title);
        text.setBackgroundResource(background);
        return convertView;
    }

    public int getMatchCount() {
        return matchCount;
    }

}
