/*
 * Supplies DrawListView instances through the DrawListViewFactory override, pairing each with a
 * match adapter configured from the constructor's three arguments.
 */
package com.solsabex.lib;

import android.content.Context;

import java.util.Map;

/**
 * Each call builds a fresh DrawMatchAdapter, all sharing the same layout, listener and extra
 * functions.
 */
public class DrawMatchListFactory extends DrawListViewFactory {
	
	private MatchResultListener listener;
	private int layout;
	private Map extras;
	
	/**
	 * Arguments are stored as given and never reassigned; extras is a raw Map and may be null.
	 */
	public DrawMatchListFactory (int layout, MatchResultListener listener, Map extras) {
		this.listener = listener;
		this.layout = layout;
		this.extras = extras;
	}

	@Override
	public DrawListView createDrawListView(Context context) {
		DrawMatchAdapter matchAdapter = new DrawMatchAdapter(context, layout, listener);
		// A null extras map adds no functions.
		if (extras != null)
			matchAdapter.addFunctions(extras);
		DrawListView drawListView = new DrawListView(context, matchAdapter);
		return drawListView;
	}
	
}
