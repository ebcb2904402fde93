/*
 * Binds draw matches to rows that cannot be selected as a whole. One shared TeamClickListener is
 * attached to each row's team_a and team_b views instead. The MatchResultListener from the caller
 * is kept in a package-visible field.
 */
package com.solsabex.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.utils.JsonAdapter;
import com.solsabex.solsabex.R;

public class DrawMatchAdapter extends JsonAdapter {

	private View.OnClickListener clickListener = new TeamClickListener(this);

	MatchResultListener listener;

	public DrawMatchAdapter(Context context, int layoutId, MatchResultListener listener) {
		super(context, layoutId);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are attached on every call, so recycled rows get them too.
		ViewGroup view = (ViewGroup) super.getView(position, convertView, parent);
		View teamA = view.findViewById(R.id.team_a);
		View teamB = view.findViewById(R.id.team_b);
		teamA.setOnClickListener(clickListener);
		teamB.setOnClickListener(clickListener);

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
