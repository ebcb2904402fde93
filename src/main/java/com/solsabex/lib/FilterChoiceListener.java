/*
 * Applies each tick change in the filter dialog at once. Rows below categoryCount toggle a
 * category in the fragment's hiddenCategories, later rows toggle an event id, and the grid is
 * rebuilt after every tap.
 */
package com.solsabex.lib;

import android.content.DialogInterface;

class FilterChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    String[] eventIds;
    final String[] ids;
    final LiveScoresFragment owner;
    final int categoryCount;

    FilterChoiceListener(LiveScoresFragment fragment, String[] eventIds, int categoryCount) {
        owner = fragment;
        ids = eventIds;
        this.eventIds = eventIds;
        this.categoryCount = categoryCount;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which < categoryCount) {
            // Ticked means shown, so checking removes the entry from the hidden set; adding an
            // entry twice does no harm in a set.
            if (isChecked) {
                owner.hiddenCategories.remove(owner.categories[which]);
            } else {
                owner.hiddenCategories.add(owner.categories[which]);
            }
        } else {
            // Example: with four categories, row 5 maps to eventIds[1].
            int eventIndex = which - categoryCount;
            String eventId = eventIds[eventIndex];
            if (isChecked) {
                owner.hiddenEventIds.remove(eventId);
            } else {
                owner.hiddenEventIds.add(eventId);
            }    
        }
        owner.rebuildList();
    }
}
