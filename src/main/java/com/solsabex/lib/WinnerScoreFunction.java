/*
 * Formatter for one side's score cell. It takes the points and the winning side; when this side
 * won, it paints the view orange and returns "W". Otherwise it paints the view gray and returns
 * the points, or "" when they are null. Fewer than two arguments hide the view and return null.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;
import com.solsabex.solsabex.R;

class WinnerScoreFunction implements JsonFunction {

	String side;

	public WinnerScoreFunction (String side) {
		this.side=side;
	}

    public Object apply(View rootView, Object[] objects) {
        return updateWinnerHighlight(rootView, objects);
    }

	public CharSequence updateWinnerHighlight(View rootView, Object... objects) {
		if (objects.length > 1) {
			CharSequence winnerOrPts = objects[0] == null ? "" : objects[0].toString();
            String winnerA = objects[1] == null ? "" : objects[1].toString();
            if (winnerA != null && winnerA.equals(side)) {
                rootView.setBackgroundResource(R.color.orange_accent_color);
                winnerOrPts = "W";
            } else {
                rootView.setBackgroundResource(R.color.gray3);
            }
            return winnerOrPts;
		} else {
			rootView.setVisibility(View.GONE);
		}
		return null;
	}

}
