/*
 * Reports a tapped team in a match row to the adapter's MatchResultListener. The row's JSON comes
 * from the JsonViewHolder tag on an ancestor view. The adapter is refreshed only when the listener
 * returns true.
 */
package com.solsabex.lib;

import android.view.View;
import android.view.ViewParent;

import com.rallaren.utils.JsonViewHolder;
import com.solsabex.solsabex.R;

import org.json.JSONObject;

class TeamClickListener implements View.OnClickListener {

	final DrawMatchAdapter adapter;

	TeamClickListener(DrawMatchAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Walks up from the tapped team view to the ancestor tagged with a JsonViewHolder, then
	 * reports side A or B of that row's match.
	 */
	@Override
	public void onClick(View view) {
		ViewParent parent = view.getParent();
		// The loop does not stop at the first tagged ancestor, so every ancestor tagged with a
		// JsonViewHolder reports again. It ends at the top of the hierarchy, whose parent is not a
		// View.
		while (parent != null && parent instanceof View) {
			Object viewTag = ((View) parent).getTag();
			if (viewTag instanceof JsonViewHolder) {
				if (adapter.listener != null) {
					JSONObject match = ((JsonViewHolder) viewTag).getJson();
					boolean updated;
					// Any view other than team_a counts as side B.
					if (view.getId() == R.id.team_a) {
						updated = adapter.listener.onMatchResult(match, match.optJSONObject("A"));
					} else {
						updated = adapter.listener.onMatchResult(match, match.optJSONObject("B"));
					}
					// Redraws only when the listener reports a change.
					if (updated)
						adapter.notifyDataSetChanged();
				}
			}
			parent = parent.getParent();
		}
	}

}
