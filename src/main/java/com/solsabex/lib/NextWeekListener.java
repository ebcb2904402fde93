/*
 * Advances DrawEventsFragment by one week: it changes the fragment's shared calendar in place,
 * then asks the fragment to redraw its week and load that week's events.
 */
package com.solsabex.lib;

import android.view.View;

import java.util.Calendar;

class NextWeekListener implements View.OnClickListener {
    final DrawEventsFragment owner;

    NextWeekListener(DrawEventsFragment drawEventsFragment) {
        owner = drawEventsFragment;
    }

    @Override
    public void onClick(View v) {
        // The calendar moves first, so both calls below see the next week.
        owner.calendar.add(Calendar.DAY_OF_MONTH, 7);
        owner.refreshWeek();
        owner.loadWeek();
    }
}
