/*
 * Click handler that moves the fragment's shared calendar back seven days. It updates the header
 * and next button before loading that week.
 */
package com.solsabex.lib;

import android.view.View;

import java.util.Calendar;

class PreviousWeekListener implements View.OnClickListener {

		final DrawEventsFragment fragment;

		PreviousWeekListener (DrawEventsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			fragment.calendar.add(Calendar.DATE, -7);
			fragment.refreshWeek();
			fragment.loadWeek();
		}

	}
