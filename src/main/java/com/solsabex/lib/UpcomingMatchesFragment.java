/*
 * Reuses the live score list for upcoming matches. It sets the base class's endpoint, row layout
 * and messages before the base builds the view. A tap opens the chosen match and marks it
 * selected.
 */
package com.solsabex.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solsabex.solsabex.R;

import org.json.JSONObject;

public class UpcomingMatchesFragment extends LiveScoresFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned before super.onCreateView is called, so the view is built with these values.
		super.url            = "/matches/upcoming";
		super.layoutRes      = R.layout.upcoming_match_item;
		super.refreshIntervalMs = 0;
		super.emptyMessageRes   = R.string.score_none;
		super.hiddenMessageRes  = R.string.score_hidden;

		((MainActivity) getActivity()).setTitleRes(R.string.menu_upcoming);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
		JSONObject match = this.getMatch(position);
		setSelectedMatch(((MainActivity) getActivity()).openMatch(match, false));
	}
}
